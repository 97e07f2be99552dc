package unnamed;

import java.util.UUID;

/**
 * A request about one object named by its id.
 */
public final class RefRequest extends BinaryPacketIQ {

    public final UUID refId;

    public RefRequest(BaseCodec codec, BinaryPacketIQ packet, UUID refId) {
        super(codec, packet);
        this.refId = refId;
    }
}
