/*
 * A BinaryPacketIQ packet carrying one UUID beside its serializer and request id; toString returns
 * an empty string.
 */
package unnamed;

import java.util.UUID;

public final class UuidEvent2 extends BinaryPacketIQ {

    public final UUID uuid;

    public UuidEvent2(BaseCodec serializer, long requestId, UUID uuid) {
        super(serializer, requestId);

        this.uuid = uuid;
    }

    @Override
    public String toString() {

        return "";
    }
}
