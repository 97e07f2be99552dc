package unnamed;

import java.util.UUID;

/**
 * The answer that names the image the server created.
 */
public final class SimpleRefRecord extends BinaryPacketIQ {

    public final UUID imageId;

    public SimpleRefRecord(BaseCodec codec, BinaryPacketIQ packet, UUID imageId) {
        super(codec, packet);
        this.imageId = imageId;
    }
}
