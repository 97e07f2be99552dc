package unnamed;

import java.util.UUID;

/**
 * A request about one object named by its id.
 */
public final class UuidHolder extends BinaryPacketIQ {

    public final UUID id;

    public UuidHolder(BaseCodec codec, long requestId, UUID id) {
        super(codec, requestId);
        this.id = id;
    }
}
