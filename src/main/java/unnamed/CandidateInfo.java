package unnamed;

/**
 * An ICE candidate the peer sent, as its media id, line index and SDP line.
 */
public final class CandidateInfo {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public CandidateInfo(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
