package unnamed;

import java.util.UUID;

/**
 * The answer that names an image and the sequence number it reached.
 */
public final class TimedRefRecord extends BinaryPacketIQ {

    public final UUID imageId;
    public final long sequence;

    public TimedRefRecord(BaseCodec codec, BinaryPacketIQ packet, UUID imageId, long sequence) {
        super(codec, packet);
        this.imageId = imageId;
        this.sequence = sequence;
    }
}
