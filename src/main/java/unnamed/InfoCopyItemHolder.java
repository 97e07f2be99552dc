/*
 * Sizes and styles a rounded card row holding an icon and a text for an InfoItemActivity screen;
 * it only lays out views and fills in no data.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;

public final class InfoCopyItemHolder extends RoundedCardHolder {

    /**
     * Computed once when the class loads, from the Theme height ratio at that moment.
     */
    public static final int itemHeight = (int)(120f * Theme.HEIGHT_RATIO);

    public final InfoItemActivity activity;
    public final ImageView imageView;
    public final TextView textView;

    public InfoCopyItemHolder(@NonNull InfoItemActivity activity, @NonNull View view) {

        super(view, R.id.info_copy_item_container_view, R.id.info_copy_item_separator);

        this.activity = activity;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemHeight;

        // The changed height is set back on the root view explicitly.
        view.setLayoutParams(layoutParams);

        this.imageView = view.findViewById(R.id.info_copy_item_image_view);
        this.imageView.setColorFilter(Theme.FONT_COLOR_DESCRIPTION);
        layoutParams = this.imageView.getLayoutParams();
        // Both sides come from the height ratio, so the icon stays square, and its left and right
        // margins are equal.
        layoutParams.width = (int)(36f * Theme.HEIGHT_RATIO);
        layoutParams.height = layoutParams.width;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.imageView.getLayoutParams();
        marginLayoutParams.leftMargin = (int)(34f * Theme.WIDTH_RATIO);
        marginLayoutParams.rightMargin = marginLayoutParams.leftMargin;

        this.textView = view.findViewById(R.id.info_copy_item_text_view);
        Theme.updateTextFont(this.textView, Theme.FONT_INFO_TEXT);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        marginLayoutParams.rightMargin = (int)(34f * Theme.WIDTH_RATIO);
    }
}
