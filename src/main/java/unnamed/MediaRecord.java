package unnamed;

/**
 * A media descriptor with the bytes of its thumbnail, if any.
 */
public final class MediaRecord extends BinaryPacketIQ {

    public final MediaDescriptor descriptor;
    public final byte[] data;

    public MediaRecord(BaseCodec codec, long requestId, MediaDescriptor descriptor, byte[] data) {
        super(codec, requestId);
        this.descriptor = descriptor;
        this.data = data;
    }
}
