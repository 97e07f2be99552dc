package unnamed;

import org.webrtc.IceCandidate;

/**
 * A local ICE candidate kept until the session is negotiated and it can be sent to the peer.
 */
public final class PendingCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public PendingCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    public PendingCandidate(IceCandidate candidate) {
        this(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
    }
}
