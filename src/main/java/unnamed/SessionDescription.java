package unnamed;

/**
 * The session description sent or received in a session message: its SDP text, how that text is
 * encoded on the wire, and the level and enabled flag that the message's offer flags carry.
 */
public final class SessionDescription {
    public final String sdp;
    public final int encoding;
    public final int level;
    public final boolean enabled;

    public SessionDescription(String sdp) {
        this(sdp, 0, 0, false);
    }

    public SessionDescription(String sdp, int encoding, int level, boolean enabled) {
        this.sdp = sdp;
        this.encoding = encoding;
        this.level = level;
        this.enabled = enabled;
    }

    public int length() {
        return sdp == null ? 0 : sdp.length();
    }

    @Override
    public String toString() {
        return sdp;
    }
}
