/*
 * Handles taps on the advanced settings screen, and the action byte given at construction picks
 * the behaviour. Every branch casts the host adapter's activity to SettingsAdvancedActivity, so
 * the listener works only when that adapter is shown by that activity. Action 0 only shows an
 * alert, and action 1 shows an alert or opens a screen. Actions 2 to 4 open other screens. Any
 * other value adds a value picker that reads the maximum occupants setting.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.authenticator.AuthenticatorActivity;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.settingsActivity.ProxyActivity;
import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;

public final class AdvancedSettingsClickListener implements View.OnClickListener {

    /**
     * Values 0 to 4 each have their own case, and any other value falls through to the picker in
     * the default branch.
     */
    public final byte action;
    public final ListAdapter2 host;

    public AdvancedSettingsClickListener(ListAdapter2 adapter, byte i) {
        this.action = i;
        this.host = adapter;
    }

    @Override
    public void onClick(View v) {

        switch (this.action) {
            case 0:
                SettingsAdvancedActivity advancedActivity = (SettingsAdvancedActivity) this.host.activity;
                // Action 0 opens nothing; it only reports that this update is not allowed.
                advancedActivity.showAlertMessage(R.id.settings_advanced_activity_layout, advancedActivity.getString(R.string.settings_advanced_view_security_title), advancedActivity.getString(R.string.settings_advanced_view_security_unauthorized_update), false, null);
                return;
            case 1:
                SettingsAdvancedActivity advancedActivity2 = (SettingsAdvancedActivity) this.host.activity;
                // With 4 or more proxies the warning is shown instead of opening the proxy screen,
                // so 3 proxies opens it and 4 does not. The literal 4 here and the 4 formatted
                // into the message must stay equal.
                if (advancedActivity2.settingsService.twinmeContext.evroren.proxyManager.getProxies().size() >= 4) {
                    advancedActivity2.showAlertMessage(R.id.settings_advanced_activity_layout, advancedActivity2.getString(R.string.deleted_account_view_warning), String.format(advancedActivity2.getString(R.string.proxy_view_limit), 4), false, null);
                    return;
                } else {
                    advancedActivity2.launchActivity(ProxyActivity.class);
                    return;
                }
            case 2:
                ((SettingsAdvancedActivity) this.host.activity).launchActivity(AuthenticatorActivity.class);
                return;
            case 3:
                SettingsAdvancedActivity advancedActivity3 = (SettingsAdvancedActivity) this.host.activity;
                Intent intent = new Intent();
                // Unlike the other branches, this one builds the Intent itself so that it can
                // carry the boolean authenticator-mode extra.
                intent.putExtra("org.evroren.device.android.twinme.AuthenticatorMode", true);
                intent.setClass(advancedActivity3, InvitationCodeActivity.class);
                advancedActivity3.startActivity(intent);
                return;
            case 4:
                ((SettingsAdvancedActivity) this.host.activity).launchActivity(DiagnosticsActivity.class);
                return;
            default:
                SettingsAdvancedActivity advancedActivity4 = (SettingsAdvancedActivity) this.host.activity;
                // The picker is appended as the last child of the activity's root layout. Its
                // observer is an ActionDispatcher with action 11, bound to the same activity,
                // group and picker.
                ViewGroup viewGroup = (ViewGroup) advancedActivity4.findViewById(R.id.settings_advanced_activity_layout);
                MenuSelectValueView occupantsView = new MenuSelectValueView(advancedActivity4, null);
                occupantsView.setActivity(advancedActivity4);
                occupantsView.setObserver(new ActionDispatcher(advancedActivity4, viewGroup, occupantsView, (byte) 11));
                viewGroup.addView(occupantsView);

                // Read the setting lazily from the store and cache it.
                SettingEntry occupantsSetting = AppSettings.maxOccupants;
                SettingValue occupantsValue = occupantsSetting.cachedValue;
                if (occupantsValue == null) {
                    SettingsStore store = AppSettings.store;
                    occupantsValue = occupantsSetting.defaultValue;
                    // Without a store the default is used but not cached, so a later click tries
                    // the store again.
                    if (store != null) {
                        String name = occupantsSetting.name;
                        // The default's raw form and the setting name go to store.read, and the
                        // result is converted back through the same value type.
                        occupantsValue = (SettingValue) occupantsValue.fromRaw(store.read(occupantsValue.toRaw(), name));
                        occupantsSetting.cachedValue = occupantsValue;
                    }
                }
                // The value must be an IntegerSettingValue, or this cast throws
                // ClassCastException.
                occupantsView.updateValues(12, ((IntegerSettingValue) occupantsValue).getIntValue());
                // The bar colours become the theme overlay composited over the base colour, with
                // the background colour as the second argument.
                advancedActivity4.setBarColors(ColorHelper.compositeOver(Theme.overlayColor, Theme.baseColor), Theme.backgroundColor);
                return;
        }
    }
}
