package unnamed;

/**
 * Holds the service that a push token, once fetched, is sent through.
 */
public final class ServiceHolder {
    public final Object service;

    public ServiceHolder(Object service) {
        this.service = service;
    }
}
