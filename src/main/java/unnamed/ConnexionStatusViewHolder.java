/*
 * Styles one status row of a list. The constructor hands the container and separator ids to
 * RoundedCardHolder, then sets the row height, card color, title font and color from Theme, and
 * looks up the image view.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class ConnexionStatusViewHolder extends RoundedCardHolder {
    public final ImageView imageView;
    public final TextView titleView;

    public ConnexionStatusViewHolder(View view) {
        super(view, R.id.connexion_status_item_container_view, R.id.connexion_status_item_separator_view);
        // The view must already carry layout params; the height is overwritten and the params are
        // set back so the change takes effect.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = Theme.ITEM_HEIGHT;
        view.setLayoutParams(layoutParams);
        setCardColor(Theme.ITEM_BACKGROUND_COLOR);
        TextView textView = (TextView) view.findViewById(R.id.connexion_status_item_title_view);
        this.titleView = textView;
        textView.setTypeface(Theme.ITEM_TITLE_FONT.typeface);
        // The size is given in pixels, so Theme.ITEM_TITLE_FONT.textSize is used as a pixel value
        // and is not scaled again.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ITEM_TITLE_FONT.textSize);
        this.titleView.setTextColor(Theme.TEXT_COLOR);
        this.imageView = (ImageView) view.findViewById(R.id.connexion_status_item_image_view);
    }
}
