package unnamed;

/**
 * The account's state number, kept in the preferences under the configuration's key.
 */
public final class AccountState {

    public int state;
    public boolean changed;

    /**
     * Writes the state when it changed since the last save.
     */
    public void save(SecurePreferencesManager preferences, String configurationKey) {
        if (!changed) {
            return;
        }
        PreferencesFile store = preferences.openPreferences(configurationKey);
        store.setInt(state, "state");
        store.apply();
        changed = false;
    }
}
