package unnamed;

/** Writes the pending changes of the app settings to their preferences file. */
public final class SettingsStore {

    private SettingsStore() {
    }

    public static void save() {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.apply();
        }
    }

    /** The store of the settings that are read by name. */
    public static final SettingsStore INSTANCE = new SettingsStore();

    /** The stored number of the setting, or the default while the file is not open. */
    public int read(int defaultValue, String name) {
        PreferencesFile store = AppSettings.preferenceStore;
        return store == null ? defaultValue : store.readInt(defaultValue, name);
    }
}
