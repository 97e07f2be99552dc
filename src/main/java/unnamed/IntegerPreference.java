package unnamed;

/** A number preference of the settings file, such as the choice of a conversation setting. */
public final class IntegerPreference extends BasePreference {

    public IntegerPreference(String uuid, String key, int defaultValue) {
        super(uuid, defaultValue, key, Integer.class);
    }

    /**
     * The first successful read is cached. Without a store, the default is returned.
     */
    public final Integer getIntValue() {
        Object cached = this.cachedValue;
        if (cached != null) {
            return (Integer) cached;
        }
        PreferencesFile store = AppSettings.preferenceStore;
        if (store == null) {
            return (Integer) this.defaultValue;
        }
        int value;
        try {
            value = store.preferences.getInt(this.key, (Integer) this.defaultValue);
        } catch (ClassCastException e) {
            value = (Integer) this.defaultValue;
        }
        this.cachedValue = value;
        return value;
    }

    /**
     * The value is cached and staged in the editor; save() writes it to the file.
     */
    public final void setIntValue(int value) {
        this.cachedValue = value;
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.getEditor().putInt(this.key, value);
        }
    }

    public final void save() {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.apply();
        }
    }
}
