package unnamed;

/**
 * The configuration of the thread pool service.
 * Its service id follows the order in which ConfigurationBuffer makes its sub-configurations.
 */
public final class ThreadPoolConfig extends ServiceConfiguration {

    public ThreadPoolConfig() {
        super("1.0.0", 9, false);
    }
}
