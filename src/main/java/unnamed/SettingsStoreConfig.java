package unnamed;

/**
 * The configuration of the settings store service.
 * Its service id follows the order in which ConfigurationBuffer makes its sub-configurations.
 */
public final class SettingsStoreConfig extends ServiceConfiguration {

    public SettingsStoreConfig() {
        super("1.0.0", 7, false);
    }
}
