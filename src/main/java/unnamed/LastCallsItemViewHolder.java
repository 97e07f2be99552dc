/*
 * Styles one row of the last-calls list once, when the holder is created. It sizes the row, icon
 * and texts from Theme's scale factors, applies Theme colours and fonts, and keeps the found child
 * views in final fields.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class LastCallsItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    /**
     * These sizes are computed once, in the static block when the class loads, so later changes to
     * Theme's scales do not reach them. With heightScale 1.5 the row is (int) 189.0 = 189 px.
     */
    public static final int ITEM_HEIGHT;
    public static final int ICON_HEIGHT;
    public static final int ICON_WIDTH;
    public static final int TEXT_LEFT_MARGIN;
    public static final int DEFAULT_COLOR = Color.argb(255, 119, 138, 159);

    public final ImageView typeImage;
    public final TextView typeText;
    public final TextView durationText;
    public final TextView dateText;
    public final TextView timeText;
    public final View separatorView;

    public LastCallsItemViewHolder(View view) {

        super(view);

        // The row view must already carry layout params, as it does when inflated with a parent;
        // null params would throw here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.height = ITEM_HEIGHT;

        view.setLayoutParams(layoutParams);

        view.setBackgroundColor(Theme.backgroundColor);

        // Each cast to MarginLayoutParams requires the parent layout to supply margin params, or a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams informationParams = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.last_calls_activity_item_information_view).getLayoutParams();

        informationParams.leftMargin = Theme.horizontalMargin;
        // The extra right margin of 160 × widthScale matches the max width given to the date and
        // time texts, leaving room for them. At widthScale 0.5 that is 80 px plus the horizontal
        // margin.
        informationParams.rightMargin = Theme.horizontalMargin + (int) (Theme.widthScale * 160.0F);

        this.typeImage = view.findViewById(R.id.last_calls_activity_item_type_image_view);

        this.typeImage.setColorFilter(Theme.iconTintColor);

        ViewGroup.LayoutParams iconParams = this.typeImage.getLayoutParams();

        iconParams.width = ICON_WIDTH;
        iconParams.height = ICON_HEIGHT;

        this.typeText = view.findViewById(R.id.last_calls_activity_item_type_view);

        Theme.applyFont(this.typeText, Theme.primaryFont);

        this.typeText.setTextColor(Theme.textColor);

        ((ViewGroup.MarginLayoutParams) this.typeText.getLayoutParams()).leftMargin = TEXT_LEFT_MARGIN;

        this.durationText = view.findViewById(R.id.last_calls_activity_item_duration_view);

        Theme.applyFont(this.durationText, Theme.secondaryFont);

        this.durationText.setTextColor(DEFAULT_COLOR);

        this.dateText = view.findViewById(R.id.last_calls_activity_item_date_view);

        ViewGroup.MarginLayoutParams dateParams = (ViewGroup.MarginLayoutParams) DrawableUtils.styleText(this.dateText, Theme.primaryFont, DEFAULT_COLOR);

        dateParams.rightMargin = Theme.horizontalMargin;

        this.dateText.setMaxWidth((int) (Theme.widthScale * 160.0F));

        this.timeText = view.findViewById(R.id.last_calls_activity_item_time_view);

        ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) DrawableUtils.styleText(this.timeText, Theme.primaryFont, DEFAULT_COLOR);

        timeParams.rightMargin = Theme.horizontalMargin;

        this.timeText.setMaxWidth((int) (Theme.widthScale * 160.0F));

        this.separatorView = view.findViewById(R.id.last_calls_activity_item_separator_view);

        this.separatorView.setBackgroundColor(Theme.separatorColor);
    }

    static {

        ITEM_HEIGHT = (int) (126.0F * Theme.heightScale);

        ICON_HEIGHT = (int) (Theme.heightScale * 28.0F);

        ICON_WIDTH = (int) (28.0F * Theme.widthScale);

        TEXT_LEFT_MARGIN = (int) (Theme.widthScale * 14.0F);
    }
}
