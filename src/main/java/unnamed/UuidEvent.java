/*
 * Packet carrying a single UUID, with codec and request id kept by the superclass; it adds no text
 * fields.
 */
package unnamed;

import java.util.UUID;

public final class UuidEvent extends BinaryPacketIQ {

    public final UUID uuid;

    public UuidEvent(BaseCodec codec, long requestId, UUID uuid) {
        super(codec, requestId);
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void appendFields(StringBuilder sb) {
    }
}
