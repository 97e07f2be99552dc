package unnamed;

/**
 * The configuration of the clock source service.
 * Its service id follows the order in which ConfigurationBuffer makes its sub-configurations.
 */
public final class ClockSourceConfig extends ServiceConfiguration {

    public ClockSourceConfig() {
        super("1.0.0", 16, false);
    }
}
