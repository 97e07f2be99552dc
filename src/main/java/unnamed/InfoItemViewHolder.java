/*
 * Holds the views of one info list row, an icon, a text label and a date label, and sizes and
 * styles them from Theme when the holder is built. The container and separator ids go to the
 * RoundedCardHolder parent. The row height is one shared static value.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.evroren.twinme.ui.InfoItemActivity;

public final class InfoItemViewHolder extends RoundedCardHolder {
    public final ImageView imageView;
    public final InfoItemActivity activity;
    /**
     * Computed once when the class loads, so a later change to heightScale does not resize rows;
     * for example, a heightScale of 0.8 gives 96 px.
     */
    public static final int itemHeight = (int) (120.0f * Theme.heightScale);
    public final TextView textView;
    public final TextView dateView;

    public InfoItemViewHolder(InfoItemActivity activity, View view) {
        super(view, mobi.skred.app.R.id.info_icon_item_container, mobi.skred.app.R.id.info_icon_item_separator);
        this.activity = activity;
        ViewGroup.LayoutParams itemParams = view.getLayoutParams();
        itemParams.height = itemHeight;
        view.setLayoutParams(itemParams);
        this.textView = view.findViewById(mobi.skred.app.R.id.info_icon_item_text_view);
        Theme.applyFont(this.textView, Theme.itemFont);
        this.textView.setTextColor(Theme.textColor);
        this.imageView = view.findViewById(mobi.skred.app.R.id.info_icon_item_image_view);
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        // The icon is square, with its side scaled by height, for example 18 px at a heightScale
        // of 0.5.
        layoutParams.height = (int) (36.0f * Theme.heightScale);
        layoutParams.width = layoutParams.height;
        // This is the same params object as above, now cast to margin params so that the left and
        // right margins are equal.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.imageView.getLayoutParams();
        marginLayoutParams.rightMargin = (int) (Theme.widthScale * 34.0f);
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin;
        this.dateView = view.findViewById(mobi.skred.app.R.id.info_icon_item_date_view);
        Theme.applyFont(this.dateView, Theme.itemFont);
        this.dateView.setTextColor(Theme.textColor);
    }
}
