package org.evroren.evroren;

/**
 * The engine service that watches the device's network and tells when it can connect.
 */
public interface NetworkService extends EvrorenService {

    /**
     * Settings of the network service.
     */
    class NetworkServiceConfiguration extends ServiceConfiguration {
    }
}
