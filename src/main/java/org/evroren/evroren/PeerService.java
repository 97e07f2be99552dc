package org.evroren.evroren;

/**
 * The engine service that answers the IQs that peers send to this device and hands the messages
 * that they send to its listeners.
 */
public interface PeerService extends EvrorenService {

    /**
     * Settings of the peer service.
     */
    class PeerServiceConfiguration extends ServiceConfiguration {
    }

    /**
     * Told about each message that another account sends to this device.
     */
    interface PeerServiceListener extends Listener {

        void onMessage(String from, String body);
    }
}
