/*
 * Sets up one side-menu row from its view. The card base gets the container and separator ids and
 * the theme's background. The row height is scaled by Theme.heightRatio. The icon, title, badge
 * and action views are then looked up, and the title is styled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

/**
 * A row of the side menu: its icon, its title, a badge and an action view.
 */
public final class SideMenuViewHolder extends RoundedCardHolder {

    public final ImageView iconView;
    public final TextView titleView;
    public final View badgeView;
    public final View actionView;

    public SideMenuViewHolder(@NonNull View itemView) {

        super(itemView, R.id.side_menu_item_container_view, R.id.side_menu_item_separator_view);
        setCardColor(Theme.backgroundColor);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // For example, 120 × heightRatio 0.5 gives a row height of 60 px.
        layoutParams.height = (int) (120f * Theme.heightRatio);
        // The height is set on the params and then written back to the view, so that the view
        // takes the new height.
        itemView.setLayoutParams(layoutParams);

        iconView = itemView.findViewById(R.id.side_menu_item_icon_view);
        titleView = itemView.findViewById(R.id.side_menu_item_title_view);
        Theme.updateTextFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.textColor);
        badgeView = itemView.findViewById(R.id.side_menu_item_badge_view);
        // The badge starts hidden, so a new row shows no badge until it is made visible again.
        badgeView.setVisibility(View.GONE);
        actionView = itemView.findViewById(R.id.side_menu_item_action_view);
    }
}
