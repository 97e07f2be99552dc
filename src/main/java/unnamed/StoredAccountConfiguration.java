package unnamed;

/**
 * The account service's configuration with its secured part, as it is saved after a restore: the
 * commit id that the server gave the restore goes with it.
 */
public final class StoredAccountConfiguration {
    /** The name the account service's secured configuration is kept under. */
    public static final String SECURED_NAME = "AccountServiceSecuredConfiguration";

    public final AccountServiceConfiguration configuration;
    public final AccountSecuredConfiguration securedConfiguration;
    public int commitId;

    private StoredAccountConfiguration(AccountServiceConfiguration configuration, AccountSecuredConfiguration securedConfiguration) {
        this.configuration = configuration;
        this.securedConfiguration = securedConfiguration;
    }

    /**
     * The configuration to save; the serializers and the store are the ones it is saved with.
     */
    public static StoredAccountConfiguration create(Object serializerFactory, SecurePreferencesManager store,
            AccountServiceConfiguration configuration, AccountSecuredConfiguration securedConfiguration) {
        return new StoredAccountConfiguration(configuration, securedConfiguration);
    }

    /**
     * Keeps the commit id in the service configuration and writes the secured part to the store.
     */
    public ErrorCode save(Object serializerFactory, SecurePreferencesManager store) {
        configuration.value = commitId;
        return store.writeSecuredValue(new AccountSecuredConfiguration(SECURED_NAME, securedConfiguration.value));
    }
}
