/*
 * Builds a fixed-height settings card with title and value texts styled from Theme. It stores the
 * controller as listener, and clicks on the row go to a ClickDispatcher3 with code 28.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.skred.app.R;

public final class SettingsItemViewHolder extends RoundedCardHolder {

    /**
     * Computed once from Theme.density when the class loads; for example, density 2.0 gives 240
     * px.
     */
    public static final int itemHeight = (int) (Theme.density * 120);

    public final TextView valueView;
    public final TextView titleView;
    public final SpaceActionListener listener;

    public SettingsItemViewHolder(View itemView, SpaceActionListener controller) {

        super(itemView, 0, R.id.settings_activity_item_separator_view);

        listener = controller;

        // The item view must already have layout params, otherwise this throws
        // NullPointerException.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        itemView.setLayoutParams(layoutParams);

        setCardColor(Theme.itemBackgroundColor);

        titleView = itemView.findViewById(R.id.settings_activity_item_title_view);
        titleView.setTypeface(Theme.textFont.typeface);
        // Theme sizes are applied as raw pixels, so no further scaling happens.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.textFont.size);
        titleView.setTextColor(Theme.textColor);

        valueView = itemView.findViewById(R.id.settings_activity_item_value_view);
        valueView.setTypeface(Theme.textFont.typeface);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.textFont.size);
        valueView.setTextColor(Theme.textColor);

        itemView.setOnClickListener(new ClickDispatcher3(this, (byte) 28));
    }
}
