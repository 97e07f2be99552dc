package unnamed;

/**
 * An encrypted blob: its IV, optional salt and data, and its authentication tag.
 */
public final class BlobRecord extends BinaryPacketIQ {

    public final byte[] iv;
    public final byte[] salt;
    public final byte[] data;
    public final byte[] tag;

    public BlobRecord(BaseCodec codec, long requestId, byte[] iv, byte[] salt, byte[] data, byte[] tag) {
        super(codec, requestId);
        this.iv = iv;
        this.salt = salt;
        this.data = data;
        this.tag = tag;
    }
}
