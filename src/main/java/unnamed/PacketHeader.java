package unnamed;

/**
 * The one-byte mark that starts a binary IQ frame, before its serialized body.
 */
public final class PacketHeader {
    /**
     * Our own server's frame mark (the value is not given elsewhere; every writer uses this one).
     */
    public static final byte[] DEFAULT = {1};

    private PacketHeader() {
    }
}
