package unnamed;

/**
 * Callbacks for the peer connection lifecycle and for incoming messages.
 */
public interface PeerListener {
    void onPeerAdded(ExternalCallSettingLabel peerConnectionId);

    void onPeerRemoved(ExternalCallSettingLabel peerConnectionId);

    void onPeerUpdated(ExternalCallSettingLabel peerConnectionId, boolean isConnected);

    void onPeerClosed(ExternalCallSettingLabel peerConnectionId);

    void onMessageReceived(WeekdayEntry message);
}
