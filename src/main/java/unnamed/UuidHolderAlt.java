package unnamed;

import java.util.UUID;

/**
 * A request about one object named by its id, sent with a zero flag.
 */
public final class UuidHolderAlt extends BinaryPacketIQ {

    public final UUID id;

    public UuidHolderAlt(BaseCodec codec, long requestId, UUID id) {
        super(codec, requestId);
        this.id = id;
    }
}
