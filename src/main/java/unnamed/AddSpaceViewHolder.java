/*
 * Sets up one list row that offers adding a space. The constructor finds the row's views inside
 * the inflated view, sizes and spaces them from Theme ratios, and applies Theme colors and fonts.
 * The add circle, its image and the title are kept in public fields for later binding. The rounded
 * background and the trailing accessory icon are only styled here. Every lookup expects the layout
 * to contain the listed id: a missing id makes findViewById return null, and the next call on that
 * view throws.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

/**
 * Holder for AddSpaceView.
 */
public final class AddSpaceViewHolder extends RoundedCardHolder {
    /**
     * Sizes scale by Theme.HEIGHT_RATIO and the cast truncates: with a ratio of 0.5, IMAGE_SIZE
     * is (int) 37.0 = 37 px and TITLE_MARGIN is 4 px.
     */
    public static final int ADD_VIEW_MARGIN = (int) (20 * Theme.HEIGHT_RATIO);
    public static final int IMAGE_SIZE = (int) (74 * Theme.HEIGHT_RATIO);
    public static final int TITLE_MARGIN = (int) (8 * Theme.HEIGHT_RATIO);

    @NonNull
    public final View addView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView titleView;

    //
    // Constructors
    //

    public AddSpaceViewHolder(@NonNull View view) {

        // The base class receives the ids of the container view and the separator view inside this
        // row.
        super(view, R.id.spaces_fragment_add_space_item_container_view, R.id.spaces_fragment_add_space_item_separator_view);

        setCardColor(Theme.BACKGROUND_COLOR_WHITE);

        addView = view.findViewById(R.id.spaces_fragment_add_space_item_add_view);

        // Width and height both take Theme.CIRCLE_WIDTH, so the add view is square. The params
        // object is changed in place.
        ViewGroup.LayoutParams layoutParams = addView.getLayoutParams();
        layoutParams.width = Theme.CIRCLE_WIDTH;
        layoutParams.height = Theme.CIRCLE_WIDTH;

        // This is the same params object as above, cast to MarginLayoutParams. The cast throws
        // ClassCastException if the parent layout supplies plain LayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) addView.getLayoutParams();
        marginLayoutParams.topMargin = ADD_VIEW_MARGIN;
        marginLayoutParams.bottomMargin = ADD_VIEW_MARGIN;
        marginLayoutParams.leftMargin = Theme.BOX_MARGIN;

        RoundedView roundedView = view.findViewById(R.id.spaces_fragment_add_space_item_rounded_view);
        roundedView.setColor(Theme.DELETE_COLOR_RED);

        imageView = view.findViewById(R.id.spaces_fragment_add_space_item_image_view);
        layoutParams = imageView.getLayoutParams();
        layoutParams.width = IMAGE_SIZE;
        layoutParams.height = IMAGE_SIZE;

        titleView = view.findViewById(R.id.spaces_fragment_add_space_item_title_view);
        Theme.updateTextFont(titleView, Theme.FONT_REGULAR32);
        titleView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams.rightMargin = Theme.SMALL_MARGIN;
        marginLayoutParams.leftMargin = Theme.SMALL_MARGIN;
        marginLayoutParams.topMargin = TITLE_MARGIN;
        marginLayoutParams.bottomMargin = TITLE_MARGIN;

        ImageView accessoryView = view.findViewById(R.id.spaces_fragment_add_space_item_accessory_view);
        layoutParams = accessoryView.getLayoutParams();
        // Width scales by WIDTH_RATIO and height by HEIGHT_RATIO, so the icon is square only when
        // both ratios match: ratios 1.0 and 0.5 give 26 by 13 px.
        layoutParams.width = (int) (26 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (26 * Theme.HEIGHT_RATIO);
        accessoryView.setLayoutParams(layoutParams);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) accessoryView.getLayoutParams();
        // Only the right margin is set here; the other margins stay as the layout defines them.
        marginLayoutParams.rightMargin = (int) (20 * Theme.WIDTH_RATIO);
    }
}
