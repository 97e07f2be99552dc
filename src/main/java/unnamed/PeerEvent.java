package unnamed;

/**
 * What happened on a peer connection of a call, as told to its observer.
 */
public enum PeerEvent {
    CONNECTED,
    DISCONNECTED,
    FAILED,
    CLOSED
}
