/*
 * Holds and styles one subscription info row inside a rounded card: an icon, a title, a value and
 * a separator. The container and separator ids go to the base holder. This constructor then fixes
 * the row height, sizes every child from Theme ratios, and applies fonts and colors. The icon,
 * title and value views stay public so the adapter can fill them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

public final class SubscriptionInfoViewHolder extends RoundedCardHolder {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView valueView;

    public SubscriptionInfoViewHolder(View view) {
        super(view, R.id.subscription_info_item_container, R.id.subscription_info_item_separator_view);
        ViewGroup.LayoutParams paramsView = view.getLayoutParams();
        // The row is 120 scaled units high; for example, a heightRatio of 0.5 gives 60 px.
        paramsView.height = ((int) (Theme.heightRatio * ((float) (120))));
        view.setLayoutParams(paramsView);

        this.iconView = view.findViewById(R.id.subscription_info_item_icon_view);
        ViewGroup.LayoutParams iconParams = this.iconView.getLayoutParams();
        // The icon stays square because both sides use heightRatio.
        iconParams.width = ((int)(Theme.heightRatio * ((float) (42))));
        iconParams.height = ((int)(Theme.heightRatio * ((float) (42))));
        this.iconView.setLayoutParams(iconParams);

        // Reads back the params just set and adds a left margin; the parent must supply
        // MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams marginsIconParams = (ViewGroup.MarginLayoutParams) this.iconView.getLayoutParams();
        marginsIconParams.leftMargin = ((int)(Theme.widthRatio * ((float) (34))));
        this.iconView.setLayoutParams(marginsIconParams);

        this.titleView = view.findViewById(R.id.subscription_info_item_title_view);
        Theme.setFont(this.titleView, Theme.regularFont);
        this.titleView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams titleMarginsParams = (ViewGroup.MarginLayoutParams) this.titleView.getLayoutParams();
        titleMarginsParams.leftMargin = ((int)(Theme.widthRatio * ((float) (20))));
        this.titleView.setLayoutParams(titleMarginsParams);

        this.valueView = view.findViewById(R.id.subscription_info_item_value_view);
        Theme.setFont(this.valueView, Theme.regularFont);
        this.valueView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams valueMarginsParams = (ViewGroup.MarginLayoutParams) this.valueView.getLayoutParams();
        // The value gets equal 20-unit margins on both sides.
        valueMarginsParams.rightMargin = valueMarginsParams.leftMargin = ((int)(Theme.widthRatio * ((float) (20))));
        this.valueView.setLayoutParams(valueMarginsParams);
        final View separator = view.findViewById(R.id.subscription_info_item_separator_view);
        // Sets the color of the same separator view whose id was given to the base holder.
        separator.setBackgroundColor(Theme.separatorColor);
    }
}
