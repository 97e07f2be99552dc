/*
 * Sets up the row that previews a file: a transparent background, a square icon and a styled
 * title, all sized from the theme's screen ratios.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class PreviewFileViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;

    public PreviewFileViewHolder(View view) {
        super(view);
        view.setBackgroundColor(Color.TRANSPARENT);
        this.icon = (ImageView) view.findViewById(R.id.preview_file_item_icon);
        ((ViewGroup.MarginLayoutParams) this.icon.getLayoutParams()).topMargin = (int) (float) ((Theme.DISPLAY_HEIGHT * 0.5d) - (Theme.HEIGHT_RATIO * 300.0f));
        // The top margin set just above places the icon 300 scaled units above the middle of the
        // display height, so a display height of 2000 and a ratio of 1 give 1000 - 300 = 700
        // pixels. The icon is then made 200 by 200 scaled units.
        ViewGroup.LayoutParams layoutParams = this.icon.getLayoutParams();
        float f = Theme.HEIGHT_RATIO;
        layoutParams.width = (int) (200.0f * f);
        layoutParams.height = (int) (f * 200.0f);
        this.title = (TextView) view.findViewById(R.id.preview_file_item_title);
        // Side margins scale with the width ratio and the top margin with the height ratio, so a
        // width ratio of 2 gives 68-pixel side margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(this.title, Theme.TITLE_FONT, -1);
        float f2 = Theme.WIDTH_RATIO;
        params.leftMargin = (int) (34.0f * f2);
        params.rightMargin = (int) (34.0f * f2);
        params.topMargin = (int) (40.0f * Theme.HEIGHT_RATIO);
    }
}
