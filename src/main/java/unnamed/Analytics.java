package unnamed;

/** A number setting of the settings file, such as a date in seconds; its writes are staged until save(). */
public final class Analytics {

    public final String key;
    public final long defaultValue;

    public Analytics(String key, long defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final long getValue() {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store == null) {
            return defaultValue;
        }
        try {
            return store.preferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public final void setValue(long value) {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.getEditor().putLong(key, value);
        }
    }

    /**
     * Writes the staged settings to the file.
     */
    public static void save() {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.apply();
        }
    }

    public static void flush() {
        save();
    }
}
