/*
 * Sets up one settings row that holds a switch. The row's height and the switch's margins are
 * scaled by the theme's design ratios, and its font and colour come from the theme. One
 * SettingsCheckListener, built with this holder, is kept in a field and gets every check change of
 * the switch.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.utils.SwitchView;

public final class SwitchItemHolder extends BaseViewHolder {
	public final ActivityBitmapConsumer owner;
	public final SwitchView switchView;
	public final SettingsCheckListener checkedListener;
	/**
	 * Shared by every row: 120 design units times the height ratio, cut to whole pixels; e.g. a
	 * ratio of 0.5 gives 60.
	 */
	public static final int itemHeight = (int) (120.0f * Theme.DESIGN_HEIGHT_RATIO);

	public SwitchItemHolder(View view, ActivityBitmapConsumer eventMonitor) {

		super(view, R.id.settings_activity_item_container_view, R.id.settings_activity_item_separator_view);

		this.owner = eventMonitor;

		// The existing params are edited and set back, which is what makes the view apply the new
		// height.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = SwitchItemHolder.itemHeight;
		view.setLayoutParams(layoutParams);

		this.switchView = view.findViewById(R.id.settings_activity_item_checkbox);
		Theme.updateTextFont(this.switchView, Theme.FONT_REGULAR);
		this.switchView.setTextColor(Theme.TEXT_COLOR);
		this.checkedListener = new SettingsCheckListener(this, (byte) 0);
		this.switchView.setOnCheckedChangeListener(this.checkedListener);

		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.switchView.getLayoutParams();
		marginLayoutParams.leftMargin = (int) (34.0f * Theme.DESIGN_WIDTH_RATIO);
		marginLayoutParams.rightMargin = (int) (32.0f * Theme.DESIGN_WIDTH_RATIO);
		// The chained assignment gives top and bottom the same 3-unit margin.
		marginLayoutParams.bottomMargin = marginLayoutParams.topMargin = (int) (3.0f * Theme.DESIGN_HEIGHT_RATIO);
	}

}
