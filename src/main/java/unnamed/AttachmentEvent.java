package unnamed;

import java.util.UUID;

/**
 * A file attached to a message: its name, owner, size, media type and bytes.
 */
public final class AttachmentEvent extends BinaryPacketIQ {

    public final String fileName;
    public final UUID ownerId;
    public final long size;
    public final int mediaType;
    public final byte[] data;
    public final int length;

    public AttachmentEvent(BaseCodec codec, long requestId, String fileName, UUID ownerId, long size, int mediaType, byte[] data, int length) {
        super(codec, requestId);
        this.fileName = fileName;
        this.ownerId = ownerId;
        this.size = size;
        this.mediaType = mediaType;
        this.data = data;
        this.length = length;
    }
}
