package unnamed;

import org.webrtc.RTCStats;

import java.util.Map;
import java.util.UUID;

/**
 * Receives the peer information that was asked for, or the error code without it.
 */
public interface PeerInfoCallback {

    void onResult(ErrorCode errorCode, PeerInfo peerInfo);

    /** The stats a peer connection gathered for a PeerInfoRequest. */
    void onPeerInfo(Map<String, RTCStats> stats, UUID peerConnectionId);
}
