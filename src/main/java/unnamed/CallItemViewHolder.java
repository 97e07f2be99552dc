/*
 * Holds the subviews of one row in a call list and, in its constructor only, sizes, spaces, colors
 * and sets fonts on them from Theme values and the scaled constants below. Sizes are design units
 * multiplied by Theme.WIDTH_RATIO or Theme.HEIGHT_RATIO and truncated to whole pixels. The view
 * fields are public and final, so code that binds a call to the row reads and fills these views
 * directly instead of looking them up again.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

public final class CallItemViewHolder extends BaseViewHolder {

    /**
     * Fully opaque (alpha 255) grey shared by the type label, the date and the time text.
     */
    public static final int GREY_COLOR = Color.argb(255, 119, 138, 159);

    public static final int ITEM_HEIGHT;
    public static final int TYPE_ICON_HEIGHT;
    public static final int TYPE_ICON_MARGIN;
    public static final int TYPE_ICON_WIDTH;

    static {

        // Heights scale by HEIGHT_RATIO and widths by WIDTH_RATIO, and the int cast truncates: a
        // HEIGHT_RATIO of 0.5 turns 126 into 63 px, and a WIDTH_RATIO of 0.5 turns 18 into 9 px.
        ITEM_HEIGHT = (int) (126f * Theme.HEIGHT_RATIO);

        TYPE_ICON_HEIGHT = (int) (28f * Theme.HEIGHT_RATIO);
        TYPE_ICON_WIDTH = (int) (18f * Theme.WIDTH_RATIO);
        TYPE_ICON_MARGIN = (int) (14f * Theme.WIDTH_RATIO);
    }

    public final View certifiedView;
    public final TextView dateView;
    public final RoundedView noAvatarView;
    public final CircularImageView avatarView;
    public final TextView nameView;
    public final TextView timeView;
    public final ImageView typeImageView;
    public final TextView typeNameView;
    public final View separatorView;

    public final BaseService listener;

    //
    // Constructors
    //

    public CallItemViewHolder(CallService2 listener, View view) {

        super(view, R.id.calls_fragment_call_item_view, R.id.calls_fragment_call_item_separator_view);

        this.listener = listener;

        //
        // Layout Constraints
        //

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // getLayoutParams is dereferenced, so the row must already carry layout params, as it does
        // when inflated against a parent; setting them back applies the fixed row height.
        layoutParams.height = ITEM_HEIGHT;
        view.setLayoutParams(layoutParams);

        this.noAvatarView = view.findViewById(R.id.calls_fragment_call_item_no_avatar_view);
        this.noAvatarView.setColor(Color.parseColor("#FB1C5B"));

        layoutParams = this.noAvatarView.getLayoutParams();
        // One side length is used for both dimensions, so the placeholder is square; its params
        // object is changed in place.
        layoutParams.height = layoutParams.width = Theme.AVATAR_HEIGHT;
        ((ViewGroup.MarginLayoutParams) this.noAvatarView.getLayoutParams()).leftMargin = Theme.CALL_ITEM_MARGIN_WIDTH;

        this.avatarView = view.findViewById(R.id.calls_fragment_call_item_avatar_view);

        layoutParams = this.avatarView.getLayoutParams();
        // The avatar gets the same square size and left margin as the placeholder, so both have
        // the same size and offset in the row.
        layoutParams.height = layoutParams.width = Theme.AVATAR_HEIGHT;
        ((ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams()).leftMargin = Theme.CALL_ITEM_MARGIN_WIDTH;

        // The right margin reserves the scaled 160-unit width that also caps dateView and
        // timeView, plus the side inset, which keeps the name and type column clear of that width.
        View informationView = view.findViewById(R.id.calls_fragment_call_item_information_view);
        ((ViewGroup.MarginLayoutParams) informationView.getLayoutParams()).leftMargin = Theme.CALL_ITEM_INFORMATION_LEFT_MARGIN;
        ((ViewGroup.MarginLayoutParams) informationView.getLayoutParams()).rightMargin = Theme.CALL_ITEM_INFORMATION_LEFT_MARGIN + (int) (160f * Theme.WIDTH_RATIO);

        this.nameView = view.findViewById(R.id.calls_fragment_call_item_name_view);
        Theme.setTextFont(this.nameView, Theme.FONT_MEDIUM28);
        this.nameView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        this.typeImageView = view.findViewById(R.id.calls_fragment_call_item_type_image_view);

        layoutParams = this.typeImageView.getLayoutParams();
        layoutParams.width = TYPE_ICON_WIDTH;
        layoutParams.height = TYPE_ICON_HEIGHT;

        // Left-to-right layouts get the icon gap as left and start margins; other layouts get it
        // as right and end margins.
        if (LayoutDirectionUtils.isLeftToRight()) {
            ((ViewGroup.MarginLayoutParams) this.typeImageView.getLayoutParams()).leftMargin = TYPE_ICON_MARGIN;
            ((ViewGroup.MarginLayoutParams) this.typeImageView.getLayoutParams()).setMarginStart(TYPE_ICON_MARGIN);
        } else {
            ((ViewGroup.MarginLayoutParams) this.typeImageView.getLayoutParams()).rightMargin = TYPE_ICON_MARGIN;
            ((ViewGroup.MarginLayoutParams) this.typeImageView.getLayoutParams()).setMarginEnd(TYPE_ICON_MARGIN);
        }

        this.typeNameView = view.findViewById(R.id.calls_fragment_call_item_type_name_view);
        Theme.setTextFont(this.typeNameView, Theme.FONT_REGULAR30);
        this.typeNameView.setTextColor(GREY_COLOR);

        // The value applyTextStyle returns is cast to MarginLayoutParams, so it must be one or the
        // cast throws; its right margin repeats the information column's side inset.
        this.dateView = view.findViewById(R.id.calls_fragment_call_item_date_view);
        ((ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(this.dateView, Theme.FONT_REGULAR32, GREY_COLOR)).rightMargin = Theme.CALL_ITEM_INFORMATION_LEFT_MARGIN;
        // Capped at the same scaled 160 units that the information column reserves with its right
        // margin.
        this.dateView.setMaxWidth((int) (160f * Theme.WIDTH_RATIO));

        this.timeView = view.findViewById(R.id.calls_fragment_call_item_time_view);
        ((ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(this.timeView, Theme.FONT_REGULAR32, GREY_COLOR)).rightMargin = Theme.CALL_ITEM_INFORMATION_LEFT_MARGIN;
        this.timeView.setMaxWidth((int) (160f * Theme.WIDTH_RATIO));

        this.certifiedView = view.findViewById(R.id.calls_fragment_call_item_certified_image_view);
        layoutParams = this.certifiedView.getLayoutParams();
        // The certified badge is square, one Theme size for both sides.
        layoutParams.height = layoutParams.width = Theme.CERTIFIED_HEIGHT;

        this.separatorView = view.findViewById(R.id.calls_fragment_call_item_separator_view);
        this.separatorView.setBackgroundColor(Theme.DELETE_COLOR);
    }
}
