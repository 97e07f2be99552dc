package unnamed;

/**
 * The session description sent in a session message, as its SDP text.
 */
public final class SdpPayload {
    public final String sdp;

    public SdpPayload(String sdp) {
        this.sdp = sdp;
    }

    public int length() {
        return sdp == null ? 0 : sdp.length();
    }

    @Override
    public String toString() {
        return sdp;
    }
}
