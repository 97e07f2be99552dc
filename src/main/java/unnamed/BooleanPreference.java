/*
 * Boolean preference stored in AppSettings.preferenceStore and cached in memory in cachedValue. A
 * read fills the cache from the store, or uses the default when the store has nothing usable. A
 * write updates the cache and stages the value in the store's editor, and save applies the staged
 * edits. get and set are aliases for the longer-named methods.
 */
package unnamed;

public final class BooleanPreference extends BasePreference {
    public final boolean getBooleanValue() {
        Object cached = this.cachedValue;
        if (cached != null) {
            return ((Boolean)cached).booleanValue();
        } else {
            Object defaultValue = this.defaultValue;
            PreferencesFile store = AppSettings.preferenceStore;
            // Without a store the default is returned but not cached, so a later read can still
            // pick up a store that is set up afterwards.
            if (store == null) {
                return (Boolean)defaultValue;
            } else {
                String key = this.key;
                boolean value = (Boolean)defaultValue;

                try {
                    // An existing entry of another type makes the read throw ClassCastException;
                    // the default is then used and cached like a normal result.
                    value = store.preferences.getBoolean(key, value);
                } catch (ClassCastException e) {
                    value = (Boolean)defaultValue;
                }

                this.cachedValue = value;
                return value;
            }
        }
    }

    /**
     * Nothing is persisted here; the staged value reaches the store only when save calls apply,
     * and with no store only the cache changes.
     */
    public final void setBooleanValue(boolean value) {
        this.cachedValue = value;
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.getEditor().putBoolean(this.key, value);
        }
    }

    public final boolean get() {
        return getBooleanValue();
    }

    public final void set(boolean value) {
        setBooleanValue(value);
    }

    public final void save() {
        PreferencesFile store = AppSettings.preferenceStore;
        if (store != null) {
            store.apply();
        }
    }

    /**
     * The super call takes the default before the key, which is the reverse of this constructor's
     * parameter order.
     */
    public BooleanPreference(String uuid, String key, boolean defaultValue) {
        super(uuid, defaultValue, key, Boolean.class);
    }
}
