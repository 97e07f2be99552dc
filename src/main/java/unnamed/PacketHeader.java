package unnamed;

/**
 * The one-byte marks that start the frames of a data channel, before their serialized body.
 */
public final class PacketHeader {
    /**
     * Our own server's frame mark (the value is not given elsewhere; every writer uses this one).
     */
    public static final byte[] DEFAULT = {1};

    /** The mark of a binary packet, before its schema, version and record. */
    public static final byte[] BINARY = {2};

    private PacketHeader() {
    }
}
