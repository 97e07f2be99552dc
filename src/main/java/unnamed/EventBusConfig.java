package unnamed;

/**
 * The configuration of the event bus service.
 * Its service id follows the order in which ConfigurationBuffer makes its sub-configurations.
 */
public final class EventBusConfig extends ServiceConfiguration {

    public EventBusConfig() {
        super("1.0.0", 14, false);
    }
}
