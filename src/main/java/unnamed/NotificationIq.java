/*
 * Request packet that carries a request id and one enabled flag. Its serializer is built once when
 * the class loads, from a fixed id, version 1 and type byte 27.
 */
package unnamed;

import java.util.UUID;

public final class NotificationIq extends BinaryPacketIQ {
    public static final RecordCodec2 SERIALIZER;
    public final boolean enabled;

    static {
        UUID uuid = UUID.fromString("f57606a3-9455-4efe-b375-38e1a142465f");
        SERIALIZER = new RecordCodec2(uuid, 1, NotificationIq.class, (byte) 27);
    }

    public NotificationIq(BaseCodec baseValueCodec, long requestId, boolean enabled) {
        super(baseValueCodec, requestId);
        this.enabled = enabled;
    }

    @Override // unnamed.PacketIQ
    public final void appendFields(StringBuilder sb) {
    }

    @Override // unnamed.BinaryPacketIQ, unnamed.PacketIQ
    public final String toString() {
        return "";
    }
}
