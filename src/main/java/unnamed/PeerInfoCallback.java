package unnamed;

/**
 * Receives the peer information that was asked for, or the error code without it.
 */
public interface PeerInfoCallback {

    void onResult(ErrorCode errorCode, PeerInfo peerInfo);
}
