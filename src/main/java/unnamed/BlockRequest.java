package unnamed;

import java.util.UUID;

/**
 * A block of data, optionally about one object, with its time.
 */
public final class BlockRequest extends BinaryPacketIQ {

    public final byte[] data;
    public final UUID refId;
    public final long timestamp;

    public BlockRequest(BaseCodec codec, BinaryPacketIQ packet, byte[] data, UUID refId, long timestamp) {
        super(codec, packet);
        this.data = data;
        this.refId = refId;
        this.timestamp = timestamp;
    }
}
