package unnamed;

import java.util.UUID;

/**
 * A packet that names one object by its id.
 */
public final class UuidRecord extends BinaryPacketIQ {

    public final UUID id;

    public UuidRecord(BaseCodec codec, long requestId, UUID id) {
        super(codec, requestId);
        this.id = id;
    }
}
