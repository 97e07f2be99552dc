/*
 * Adds a key's encoded bytes, time and version to a packet built from a codec and a base packet.
 */
package unnamed;

/**
 * An encoded key with its time and version.
 */
public final class EncodedKey extends BinaryPacketIQ {

    public final byte[] data;
    public final long timestamp;
    public final int version;

    public EncodedKey(BaseCodec codec, BinaryPacketIQ packet, byte[] data, long timestamp, int version) {
        super(codec, packet);
        // The array is stored as given, not copied.
        this.data = data;
        this.timestamp = timestamp;
        this.version = version;
    }
}
