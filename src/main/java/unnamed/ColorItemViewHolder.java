/*
 * Holds the views of one colour row in an appearance list: the constructor fixes the row height
 * and applies theme styling once, and bind fills in a name and either a colour swatch or an image
 * in its place.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

public final class ColorItemViewHolder extends RoundedCardHolder {
    /**
     * Row height in pixels, 120 density-independent units scaled by the screen density; at density
     * 2.0 this is 240, and the cast drops any fraction.
     */
    public static final int ITEM_HEIGHT = (int) (120.0f * Theme.DENSITY);
    public final TextView nameView;
    public final RoundedView colorView;
    public final ImageView noColorView;
    public final View separatorView;

    public ColorItemViewHolder(View view) {
        super(view, R.id.space_appearance_activity_appearance_color_item_container_view, R.id.space_appearance_activity_appearance_color_item_separator_view);
        // The row view must already carry layout params, since only their height is overwritten
        // here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ITEM_HEIGHT;
        view.setLayoutParams(params);
        this.nameView = (TextView) view.findViewById(R.id.space_appearance_activity_appearance_color_item_color_name_view);
        Theme.applyTextStyle(this.nameView, Theme.TEXT_STYLE);
        this.nameView.setTextColor(Theme.TEXT_COLOR);
        this.colorView = (RoundedView) view.findViewById(R.id.space_appearance_activity_appearance_color_item_color_view);
        this.colorView.setBorder(2.0f, Theme.BORDER_COLOR);
        this.noColorView = (ImageView) view.findViewById(R.id.space_appearance_activity_appearance_color_item_no_color_content_view);
        this.separatorView = view.findViewById(R.id.space_appearance_activity_appearance_color_item_separator_view);
        this.separatorView.setBackgroundColor(Theme.SEPARATOR_COLOR);
    }

    public final void bind(int color, Bitmap noColorContent, String name) {
        TextView nameView = this.nameView;
        nameView.setText(name);
        ImageView noColorView = this.noColorView;
        RoundedView colorView = this.colorView;
        // A non-null bitmap replaces the colour swatch and the colour argument is ignored.
        if (noColorContent != null) {
            colorView.setVisibility(View.GONE);
            noColorView.setVisibility(View.VISIBLE);
            noColorView.setImageBitmap(noColorContent);
        } else {
            colorView.setColor(color);
            colorView.setVisibility(View.VISIBLE);
            noColorView.setVisibility(View.GONE);
            // Schedules a redraw so the swatch shows the colour just set.
            colorView.invalidate();
        }
        // Separator, text style and text colour are reset on every bind, so a recycled holder
        // shows the current Theme values whatever an earlier bind left behind.
        this.separatorView.setVisibility(View.VISIBLE);
        Theme.applyTextStyle(nameView, Theme.TEXT_STYLE);
        nameView.setTextColor(Theme.TEXT_COLOR);
    }
}
