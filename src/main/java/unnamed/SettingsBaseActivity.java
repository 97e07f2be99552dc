package unnamed;

import androidx.annotation.NonNull;

/**
 * Base of the settings screens whose rows are SettingItems: a switched row stores its value in
 * its boolean preference, a sound row in its ringtone's switch; the rest is handled by each screen.
 */
public abstract class SettingsBaseActivity extends BaseCallActivity {

    public abstract void onRingtoneSelect(@NonNull SettingItem settingItem);

    public abstract void onSettingSelect(@NonNull SettingItem settingItem);

    /**
     * Stores the switch's new value when the row's preference is a boolean one or a ringtone.
     */
    public void onSettingChangeValue(@NonNull SettingItem settingItem, boolean check) {
        BooleanPreference preference = settingItem.key instanceof BooleanPreference ? (BooleanPreference) settingItem.key : AppSettings.ringtoneEnabled(settingItem.key);
        if (preference != null) {
            preference.setBooleanValue(check);
            PreferencesFile store = AppSettings.preferenceStore;
            if (store != null) {
                store.apply();
            }
        }
    }
}
