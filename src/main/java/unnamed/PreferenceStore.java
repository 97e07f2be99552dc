package unnamed;

/**
 * A text preference of the settings file, such as the URI of a ringtone. It also writes other keys
 * of the same file and applies the staged writes.
 */
public final class PreferenceStore extends BasePreference {

    public PreferenceStore(String uuid, String key, String defaultValue) {
        super(uuid, defaultValue, key, String.class);
    }

    /**
     * The first successful read is cached. Without a store, the default is returned.
     */
    public final String getStringValue() {
        Object cached = this.cachedValue;
        if (cached != null) {
            return (String) cached;
        }
        PreferencesFile store = AppSettings.preferenceStore;
        if (store == null) {
            return (String) this.defaultValue;
        }
        String value;
        try {
            value = store.preferences.getString(this.key, (String) this.defaultValue);
        } catch (ClassCastException e) {
            value = (String) this.defaultValue;
        }
        this.cachedValue = value;
        return value;
    }

    /**
     * The value is cached and staged in the editor; save() writes it to the file.
     */
    public final void setStringValue(String value) {
        this.cachedValue = value;
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.getEditor().putString(this.key, value);
        }
    }

    public final void update(String value) {
        setStringValue(value);
    }

    public final void putInt(int value, String key) {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.setInt(value, key);
        }
    }

    /** The int stored under the key, or the default while the preferences are not open. */
    public final int getInt(int defaultValue, String key) {
        PreferencesFile store = AppSettings.preferenceStore;
        return store != null ? store.readInt(defaultValue, key) : defaultValue;
    }

    public final void apply() {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.apply();
        }
    }

    public final void save() {
        apply();
    }
}
