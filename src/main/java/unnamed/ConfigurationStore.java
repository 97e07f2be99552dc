package unnamed;

/**
 * Where the core keeps the stored configuration of a service: its settings file and the secured
 * preferences that hold its secrets.
 */
public final class ConfigurationStore {

    public final PreferencesFile preferences;
    public final SecurePreferencesManager securedPreferences;

    public ConfigurationStore(PreferencesFile preferences, SecurePreferencesManager securedPreferences) {
        this.preferences = preferences;
        this.securedPreferences = securedPreferences;
    }
}
