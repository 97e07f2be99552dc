package unnamed;

import java.util.UUID;

/**
 * A part of an image being sent: the image owner, its kind, and the bytes from the given offset.
 */
public final class ImageUploadEvent extends BinaryPacketIQ {

    public final UUID ownerId;
    public final int kind;
    public final byte[] data;
    public final long offset;
    public final int length;
    public final long timestamp;

    public ImageUploadEvent(BaseCodec codec, long requestId, UUID ownerId, int kind, byte[] data, long offset, int length, long timestamp) {
        super(codec, requestId);
        this.ownerId = ownerId;
        this.kind = kind;
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.timestamp = timestamp;
    }
}
