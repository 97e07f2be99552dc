package org.evroren.evroren;

/**
 * The engine service that tells the server about this device and its application.
 */
public interface ManagementService extends EvrorenService {

    /**
     * Settings of the management service.
     */
    class ManagementServiceConfiguration extends ServiceConfiguration {
    }
}
