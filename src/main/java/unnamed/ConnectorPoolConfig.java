package unnamed;

/**
 * The configuration of the connector pool service.
 * Its service id follows the order in which ConfigurationBuffer makes its sub-configurations.
 */
public final class ConnectorPoolConfig extends ServiceConfiguration {

    public ConnectorPoolConfig() {
        super("1.0.0", 15, false);
    }
}
