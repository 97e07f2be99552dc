/*
 * Immutable packet that carries a UUID and a raw byte payload on top of a request id. It appends
 * no fields, and toString returns an empty string.
 */
package unnamed;

import java.util.UUID;

public final class BinaryEvent extends BinaryPacketIQ {

    public BinaryEvent(ValueCodec valueCodec, long requestId, UUID uuid, byte[] data) {

        super(valueCodec, requestId);
        this.uuid = uuid;
        this.payload = data;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }

    @Override
    public final String toString() {
        return "";
    }

    public final UUID uuid;
    public final byte[] payload;
}
