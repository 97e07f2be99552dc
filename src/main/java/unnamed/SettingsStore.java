package unnamed;

/** Writes the pending changes of the app settings to their preferences file. */
public final class SettingsStore {

    private SettingsStore() {
    }

    public static void save() {
        PreferenceStore2 store = AppSettings.preferenceStore;
        if (store != null) {
            store.apply();
        }
    }
}
