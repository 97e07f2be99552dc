/*
 * View holder for one switch row in a rounded card list. It fixes the row height, styles the card
 * and switch from Theme, and binds the text, checked state and change listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import mobi.skred.app.R;

import org.evroren.twinme.utils.SwitchView;

public final class SwitchItemViewHolder extends RoundedCardHolder {
    /**
     * Computed once when the class loads as 120dp in pixels; for example, density 2.0 gives 240.
     */
    public static final int ITEM_HEIGHT = (int) (Theme.density * 120.0f);
    public final SwitchView switchView;

    public SwitchItemViewHolder(View itemView) {
        super(itemView, R.id.contact_capabilities_activity_item_container_view, R.id.contact_capabilities_activity_item_separator_view);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        itemView.setLayoutParams(layoutParams);
        this.setCardColor(Theme.backgroundColor);
        this.switchView = itemView.findViewById(R.id.contact_capabilities_activity_item_checkbox);
        Theme.applyViewStyle(this.switchView, Theme.viewStyle);
        this.switchView.setTextColor(Theme.textColor);
    }

    public final void bind(String text, boolean checked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        SwitchView switchView = this.switchView;
        switchView.setText(text);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire the previous row's callback.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setClickable(true);
        switchView.setOnCheckedChangeListener(onCheckedChangeListener);
        switchView.setEnabled(true);
        switchView.setAlpha(1.0F);
        // Theme styling is applied again on every bind, so recycled rows follow the current Theme
        // values.
        Theme.applyViewStyle(switchView, Theme.viewStyle);
        this.setCardColor(Theme.backgroundColor);
        this.switchView.setTextColor(Theme.textColor);
    }
}
