package unnamed;

/**
 * Configuration of one engine service: the version of its protocol, the number that identifies
 * the service, and whether it runs.
 */
public class ServiceConfiguration {

    public final String version;
    public final int serviceId;
    public boolean enabled;

    public ServiceConfiguration(String version, int serviceId, boolean enabled) {
        this.version = version;
        this.serviceId = serviceId;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "ServiceConfiguration[" + serviceId + " " + version + (enabled ? " enabled" : "") + "]";
    }
}
