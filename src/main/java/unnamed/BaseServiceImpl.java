package unnamed;


/**
 * Base of an engine service built on the engine: the engine, the service's configuration, and
 * whether the service is on (it acts only while it is).
 */
public abstract class BaseServiceImpl {
    public final AbstractEvrorenImpl evroren;
    public ServiceConfiguration configuration;
    public volatile boolean active;

    public BaseServiceImpl(AbstractEvrorenImpl evroren, ServiceConfiguration configuration) {
        this.evroren = evroren;
        configure(configuration);
    }

    /**
     * Takes new settings: the service is on when they enable it.
     */
    public void configure(ServiceConfiguration configuration) {
        this.configuration = configuration;
        this.active = configuration != null && configuration.enabled;
    }
}
