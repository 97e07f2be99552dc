package unnamed;

import androidx.annotation.NonNull;

/**
 * Base of the settings screens whose rows are SettingItems: a switched row stores its value in
 * its boolean preference; sound rows and plain rows are handled by each screen.
 */
public abstract class SettingsBaseActivity extends BaseCallActivity {

    public abstract void onRingtoneSelect(@NonNull SettingItem settingItem);

    public abstract void onSettingSelect(@NonNull SettingItem settingItem);

    /**
     * Stores the switch's new value when the row's preference is a boolean one.
     */
    public void onSettingChangeValue(@NonNull SettingItem settingItem, boolean check) {
        if (settingItem.key instanceof BooleanPreference) {
            BooleanPreference preference = (BooleanPreference) settingItem.key;
            preference.setBooleanValue(check);
            PreferenceStore2 store = AppSettings.preferenceStore;
            if (store != null) {
                store.apply();
            }
        }
    }
}
