/*
 * Holds one list row that shows an avatar, a name and a date. The constructor sizes and styles
 * each child once, from the Theme scale factors, fonts and colours, and gives the base holder the
 * ids of the container and the separator.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.utils.CircularImageView;

public final class InfoDateViewHolder extends RoundedCardHolder {
    /**
     * A fully opaque colour, used only for the date text.
     */
    public static final int DATE_TEXT_COLOR = Color.argb(255, 119, 138, 159);
    /**
     * This is computed once, at class initialisation, from whatever Theme.heightRatio holds then;
     * a ratio of 0.5 gives a 60-pixel row.
     */
    public static final int ITEM_HEIGHT = (int) (Theme.heightRatio * 120.0F);
    public final InfoItemActivity activity;
    public final CircularImageView avatarView;
    public final TextView nameView;
    public final TextView dateView;

    public InfoDateViewHolder(InfoItemActivity activity, View view) {
        super(view, R.id.base_info_date_item_container_view, R.id.base_item_activity_info_date_item_separator);
        this.activity = activity;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is forced on the row's existing params, which are then set again so that the
        // parent applies them.
        layoutParams.height = ITEM_HEIGHT;
        view.setLayoutParams(layoutParams);

        this.avatarView = (CircularImageView) view.findViewById(R.id.base_item_activity_info_date_item_avatar_view);
        ViewGroup.LayoutParams avatarLayoutParams = this.avatarView.getLayoutParams();
        // Width and height both come from the height ratio, so the avatar stays square (84 pixels
        // at ratio 1) whatever the width ratio is.
        avatarLayoutParams.height = avatarLayoutParams.width = (int) (84.0F * Theme.heightRatio);
        ((ViewGroup.MarginLayoutParams) this.avatarView.getLayoutParams()).leftMargin = (int) (Theme.widthRatio * 32.0F);

        this.nameView = (TextView) view.findViewById(R.id.base_item_activity_info_date_item_name_view);
        Theme.updateTextFont(this.nameView, Theme.titleFont);
        this.nameView.setTextColor(Theme.textColor);
        ((ViewGroup.MarginLayoutParams) this.nameView.getLayoutParams()).leftMargin = (int) (Theme.widthRatio * 32.0F);

        this.dateView = (TextView) view.findViewById(R.id.base_item_activity_info_date_item_date_text_view);
        Theme.updateTextFont(this.dateView, Theme.subtitleFont);
        this.dateView.setTextColor(DATE_TEXT_COLOR);
        // The date gets a fixed column of 200 times the width ratio, with equal margins of 32
        // times that ratio on each side.
        this.dateView.getLayoutParams().width = (int) (200.0F * Theme.widthRatio);
        ViewGroup.MarginLayoutParams dateLayoutParams = (ViewGroup.MarginLayoutParams) this.dateView.getLayoutParams();
        dateLayoutParams.rightMargin = dateLayoutParams.leftMargin = (int) (Theme.widthRatio * 32.0F);
    }
}
