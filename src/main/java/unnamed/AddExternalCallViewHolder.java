/*
 * Sizes and styles the list row that offers adding an external call. The constructor looks up each
 * child view, applies theme colors and the title font, and rewrites widths, heights and margins on
 * the existing layout params from the theme's scale ratios. The static block computes three
 * spacing values once, when the class loads, from whatever Theme.heightRatio holds at that moment.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

public final class AddExternalCallViewHolder extends RoundedCardHolder {
    public static final int verticalMargin;
    public static final int iconSize;
    public static final int titleMargin;

    static {

        // Scaled pixel sizes, where the int cast truncates any fraction: with a heightRatio of
        // 1.5, 20f becomes 30, 36f becomes 54 and 8f becomes 12.
        verticalMargin = (int) (20f * Theme.heightRatio);

        iconSize = (int) (36f * Theme.heightRatio);

        titleMargin = (int) (8f * Theme.heightRatio);
    }

    public final TextView titleView;
    public final View addView;

    public AddExternalCallViewHolder(View view) {

        super(view, R.id.calls_fragment_add_external_call_item_container_view, R.id.calls_fragment_add_external_call_item_separator_view);

        setCardColor(Theme.itemBackgroundColor);

        addView = view.findViewById(R.id.calls_fragment_add_external_call_item_add_view);
        ViewGroup.LayoutParams layoutParams = addView.getLayoutParams();
        // The add view is made square, because its height copies the width just set from
        // Theme.itemImageSize.
        layoutParams.width = Theme.itemImageSize;
        layoutParams.height = layoutParams.width;

        // This is the same layout params object as above, cast so its margins can be reached; the
        // cast needs the parent to supply margin-capable params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) addView.getLayoutParams();
        marginLayoutParams.leftMargin = Theme.itemImageLeftMargin;
        marginLayoutParams.topMargin = verticalMargin;
        marginLayoutParams.bottomMargin = verticalMargin;

        RoundedView roundedView = view.findViewById(R.id.calls_fragment_add_external_call_item_rounded_view);
        roundedView.setColor(Theme.roundedViewColor);

        ImageView imageView = view.findViewById(R.id.calls_fragment_add_external_call_item_image_view);

        layoutParams = imageView.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;

        // Add external call title
        titleView = view.findViewById(R.id.calls_fragment_add_external_call_item_title_view);
        Theme.applyFont(titleView, Theme.itemTitleFont);
        titleView.setTextColor(Theme.textPrimaryColor);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams.leftMargin = Theme.itemTitleMargin;
        marginLayoutParams.rightMargin = Theme.itemTitleMargin;
        marginLayoutParams.topMargin = titleMargin;
        marginLayoutParams.bottomMargin = titleMargin;

        // Accessory image
        ImageView accessoryView = (ImageView) view.findViewById(R.id.calls_fragment_add_external_call_item_accessory_view);

        layoutParams = accessoryView.getLayoutParams();
        // Width and height scale by different ratios, so the accessory is square only when
        // widthRatio equals heightRatio.
        layoutParams.width = (int) (26f * Theme.widthRatio);
        layoutParams.height = (int) (26f * Theme.heightRatio);
        accessoryView.setLayoutParams(layoutParams);

        // Only the right margin is set here; the other margins keep the values the layout defines.
        ViewGroup.MarginLayoutParams imageMarginLayoutParams = (ViewGroup.MarginLayoutParams) accessoryView.getLayoutParams();
        imageMarginLayoutParams.rightMargin = (int) (20f * Theme.widthRatio);
    }
}
