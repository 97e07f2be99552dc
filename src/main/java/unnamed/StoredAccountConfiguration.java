package unnamed;

/**
 * The account's configuration as the core keeps it: the service's settings, its secured secret
 * and the id of the server commit of the last restore.
 */
public final class StoredAccountConfiguration {

    /** The settings key of the commit id. */
    public static final String COMMIT_ID = "AccountServiceCommitId";

    public final AccountServiceConfiguration configuration;
    public final AccountSecuredConfiguration securedConfiguration;
    public int commitId;

    public StoredAccountConfiguration(AccountServiceConfiguration configuration, AccountSecuredConfiguration securedConfiguration, int commitId) {
        this.configuration = configuration;
        this.securedConfiguration = securedConfiguration;
        this.commitId = commitId;
    }

    /**
     * The configuration of the service with the given secret and the commit id stored so far.
     */
    public static StoredAccountConfiguration create(ActionDispatcher serializerFactory, ConfigurationStore store, AccountServiceConfiguration configuration, AccountSecuredConfiguration securedConfiguration) {
        return new StoredAccountConfiguration(configuration, securedConfiguration, store.preferences.readInt(0, COMMIT_ID));
    }

    /**
     * Writes the commit id to the settings and the secret to the secured preferences.
     */
    public ErrorCode save(ActionDispatcher serializerFactory, ConfigurationStore store) {
        store.preferences.setInt(this.commitId, COMMIT_ID);
        store.preferences.apply();
        return store.securedPreferences.writeSecuredValue(this.securedConfiguration);
    }
}
