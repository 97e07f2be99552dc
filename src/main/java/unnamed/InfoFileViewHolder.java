/*
 * Row holder for a file entry in the info item screen. The constructor finds the row's text and
 * icon views once and sizes the row, text margins and icon from Theme scale factors, so spacing
 * follows those factors. The activity reference is kept on the holder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;

public final class InfoFileViewHolder extends RoundedCardHolder {
    /**
     * Computed once at class load from Theme.SCALE; with SCALE 2.0 it is 32 pixels, truncated to
     * int.
     */
    public static final int TEXT_MARGIN = (int) (Theme.SCALE * 16.0f);
    public final InfoItemActivity activity;
    public final TextView textView;
    public final ImageView iconView;

    public InfoFileViewHolder(InfoItemActivity infoItemActivity, View view) {
        super(view, R.id.base_info_date_item_container_view, 0);
        this.activity = infoItemActivity;
        view.setMinimumHeight((int) (Theme.SCALE * 120.0f));
        TextView textView = (TextView) view.findViewById(R.id.base_info_activity_info_file_item_text_view);
        this.textView = textView;
        Theme.applyTextStyle(textView, Theme.TEXT_STYLE);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // The same margin is used above and below the text.
        int margin = TEXT_MARGIN;
        marginLayoutParams.bottomMargin = margin;
        marginLayoutParams.topMargin = margin;
        ImageView imageView = (ImageView) view.findViewById(R.id.base_info_activity_info_file_item_icon_view);
        this.iconView = imageView;
        imageView.setColorFilter(Theme.ICON_COLOR);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The icon is a square 36 units on a side; with SCALE 2.0 that is 72 pixels.
        int iconSize = (int) (36.0f * Theme.SCALE);
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Side margins use HORIZONTAL_SCALE rather than SCALE, so they follow the horizontal
        // factor; like the other sizes, the result is truncated to int.
        int iconMargin = (int) (Theme.HORIZONTAL_SCALE * 34.0f);
        marginLayoutParams2.leftMargin = iconMargin;
        marginLayoutParams2.rightMargin = iconMargin;
    }
}
