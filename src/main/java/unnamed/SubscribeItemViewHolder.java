/*
 * Styles one subscription row of a list as a rounded card with a title, a status pill and a
 * chevron, with every size derived from Theme.widthRatio or Theme.heightRatio. The status text is
 * always set to the enabled string, so the pill is drawn in its enabled colors.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

public final class SubscribeItemViewHolder extends RoundedCardHolder {

    /**
     * Pill background and status text colors: a light fill behind darker text.
     */
    public static final int enabledColor = Color.rgb(186, 241, 215);
    public static final int textColor = Color.rgb(10, 169, 141);

    public final TextView titleView;
    public final TextView statusView;

    public SubscribeItemViewHolder(@NonNull View itemView) {

        super(itemView, R.id.subscribe_item_container_view, R.id.subscribe_item_separator_view);
        setCardColor(Theme.backgroundColor);

        // itemView must already have layout params, as it does after inflation with a parent;
        // otherwise getLayoutParams returns null and the height assignment fails.
        android.view.ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = (int) (120f * Theme.heightRatio);
        itemView.setLayoutParams(layoutParams);

        titleView = itemView.findViewById(R.id.subscribe_item_title_view);
        Theme.updateTextFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // Widths scale with Theme.widthRatio: at 0.5, the 32 margins become 16 pixels and the 12
        // status padding becomes 6.
        titleLayoutParams.leftMargin = (int) (32f * Theme.widthRatio);
        titleLayoutParams.rightMargin = (int) (32f * Theme.widthRatio);
        titleView.setLayoutParams(titleLayoutParams);

        statusView = itemView.findViewById(R.id.subscribe_item_status_view);
        Theme.updateTextFont(statusView, Theme.bodyFont);
        statusView.setTextColor(textColor);
        statusView.setText(R.string.navigation_view_subscribe_enable);
        final int lrPadding = (int) (12f * Theme.widthRatio);
        statusView.setPadding(lrPadding, 0, lrPadding, 0);
        ViewGroup.MarginLayoutParams statusLayoutParams = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
        statusLayoutParams.height = (int) (50f * Theme.heightRatio);
        statusLayoutParams.rightMargin = (int) (32f * Theme.widthRatio);
        statusView.setLayoutParams(statusLayoutParams);
        GradientDrawable statusViewBackgroundShape = new GradientDrawable();
        statusViewBackgroundShape.setColor(enabledColor);
        // Corner radius of 11 dp converted to pixels, for example 22 at density 2.
        statusViewBackgroundShape.setCornerRadius(Resources.getSystem().getDisplayMetrics().density * 11f);
        statusView.setBackground(statusViewBackgroundShape);

        View chevron = itemView.findViewById(R.id.subscribe_item_accessory_view);
        ViewGroup.MarginLayoutParams accessoryLayoutParams = (ViewGroup.MarginLayoutParams) chevron.getLayoutParams();
        accessoryLayoutParams.width = (int) (16f * Theme.widthRatio);
        accessoryLayoutParams.height = (int) (26f * Theme.heightRatio);
        accessoryLayoutParams.rightMargin = (int) (32f * Theme.widthRatio);
        // Each setLayoutParams call hands the changed params back so the view picks up the new
        // size.
        chevron.setLayoutParams(accessoryLayoutParams);
    }
}
