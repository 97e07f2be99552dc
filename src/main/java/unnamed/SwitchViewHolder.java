/*
 * Sets up one settings row that holds a SwitchView. The constructor fixes the row height, margins,
 * theme colors and text style, and bind fills in the description, label and checked state when a
 * row is reused. The SettingsCheckListener is created once in the constructor and is attached
 * again at the end of each bind.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.utils.SwitchView;

public final class SwitchViewHolder extends RoundedCardHolder {

    /**
     * Computed once when the class loads from Theme.density, as 120 density-scaled pixels; for
     * example 360 at density 3.0.
     */
    public static final int ITEM_HEIGHT = (int) (Theme.density * 120.0f);
    public final SettingsCheckListener checkedListener;
    public final SettingsListener changeListener;
    public String description;
    public final SwitchView switchView;

    public SwitchViewHolder(View view, SettingsListener settingsListener) {
        super(view, R.id.settings_activity_item_container_view, R.id.settings_activity_item_separator_view);
        this.changeListener = settingsListener;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        view.setLayoutParams(layoutParams);
        setCardColor(Theme.backgroundColor);
        this.switchView = view.findViewById(R.id.settings_activity_item_checkbox);
        this.switchView.setTypeface(Theme.settingsText.typeface);
        this.switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.settingsText.textSize);
        this.switchView.setTextColor(Theme.textColor);
        ViewGroup.MarginLayoutParams switchParams = (ViewGroup.MarginLayoutParams) this.switchView.getLayoutParams();
        // Horizontal margins scale with Theme.scale and vertical ones with Theme.density.
        switchParams.leftMargin = (int) (Theme.scale * 34.0f);
        switchParams.rightMargin = (int) (Theme.scale * 32.0f);
        switchParams.bottomMargin = (int) (Theme.density * 3.0f);
        switchParams.topMargin = (int) (Theme.density * 3.0f);
        this.checkedListener = new SettingsCheckListener(this, (byte) 3);
        this.switchView.setOnCheckedChangeListener(this.checkedListener);
    }

    public final void bind(String description, String text, boolean checked) {
        this.description = description;
        this.switchView.setText(text);
        this.switchView.setEnabled(true);
        // The listener is detached while setChecked runs, so restoring a row's state does not fire
        // it as if the user had toggled the switch.
        this.switchView.setOnCheckedChangeListener(null);
        this.switchView.setChecked(checked);
        this.switchView.setOnCheckedChangeListener(this.checkedListener);
        this.itemView.setOnClickListener(null);
        // The typeface, size and colors are applied again on each bind, so a reused holder shows
        // the current Theme values.
        this.switchView.setTypeface(Theme.settingsText.typeface);
        this.switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.settingsText.textSize);
        setCardColor(Theme.backgroundColor);
        this.switchView.setTextColor(Theme.textColor);
    }
}
