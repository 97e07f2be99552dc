package org.evroren.evroren;

/**
 * The engine service that answers the IQs that peers send to this device.
 */
public interface PeerService extends EvrorenService {

    /**
     * Settings of the peer service.
     */
    class PeerServiceConfiguration extends ServiceConfiguration {
    }
}
