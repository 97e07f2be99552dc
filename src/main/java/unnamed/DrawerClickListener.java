/*
 * Handles a click in the settings menu by its action code. Code 0 makes the adapter show every
 * item. Any other code builds an advanced-features panel inside the main drawer layout, gives it
 * two entries, opens it and recolours the system bars.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import mobi.skred.app.R;

public final class DrawerClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Only 0 is tested, so every other value takes the panel path.
     */
    public final byte action;
    public final SettingsMenuAdapter owner;

    public DrawerClickListener(SettingsMenuAdapter menuAdapter, byte b) {
        this.action = b;
        this.owner = menuAdapter;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.action;
        SettingsMenuAdapter menuAdapter = this.owner;
        switch (b) {
            case 0:
                // showAll must be set before refreshItems rebuilds the list, and
                // notifyDataSetChanged then redraws the rows from it.
                menuAdapter.showAll = true;
                menuAdapter.refreshItems();
                menuAdapter.notifyDataSetChanged();
                return;
            default:
                SettingsFragment fragment = (SettingsFragment) menuAdapter.host.fragment;
                // The panel needs a live activity for its context and for the drawer lookup, so a
                // detached fragment or a missing activity makes the click do nothing.
                if (fragment.isAdded() && fragment.activity != null) {
                    DrawerLayout drawerLayout = (DrawerLayout) fragment.activity.findViewById(R.id.main_activity_drawer_layout);
                    AdvancedFeaturesView advancedFeaturesView = new AdvancedFeaturesView(fragment.activity);
                    // MATCH_PARENT in both directions makes the panel fill the drawer
                    // layout.
                    advancedFeaturesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The observer is given the fragment, the panel and the drawer before the
                    // panel is added to the drawer.
                    advancedFeaturesView.setObserver(new SettingItem(fragment, advancedFeaturesView, drawerLayout));
                    drawerLayout.addView(advancedFeaturesView);
                    ArrayList settingMenuAdvancedFeatures = new ArrayList();
                    settingMenuAdvancedFeatures.add(new MenuEntry(fragment.getString(R.string.premium_services_view_click_to_call_title), fragment.getString(R.string.show_call_view_information_code), R.drawable.add_external_call));
                    settingMenuAdvancedFeatures.add(new MenuEntry(fragment.getString(R.string.premium_services_view_transfert_title), fragment.getString(R.string.premium_services_view_transfert_subtitle), R.drawable.premium_transfert_call_icon_4));
                    advancedFeaturesView.setFeatures(settingMenuAdvancedFeatures, fragment.activity);
                    advancedFeaturesView.open(false);
                    // The status colour is the theme background blended with the overlay colour,
                    // and it is paired with the theme bar colour.
                    int colorBackground = ColorHelper.blend(Theme.backgroundColor, Theme.overlayColor);
                    fragment.activity.setSystemBarColors(colorBackground, Theme.barColor);
                    return;
                }
                return;
        }
    }
}
