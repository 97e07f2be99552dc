/*
 * Binary IQ packet that carries a group invitation descriptor under a request id, with a
 * class-wide schema id and serializer shared by every instance.
 */
package unnamed;

import java.util.UUID;

public final class ConfigurationPacket extends BinaryPacketIQ {
    public static final UUID SCHEMA_ID = UUID.fromString("55e69" + "8ff-b429-425f-bcaa-0b21d4620621");
    /**
     * The serializer is bound to SCHEMA_ID and to this packet class.
     */
    public static final TypedRecordSerializer SERIALIZER = new TypedRecordSerializer(SCHEMA_ID, 2, ConfigurationPacket.class, (byte) 1);

    public final GroupInvitationDescriptor payload;

    public ConfigurationPacket(BaseCodec codec, long requestId, GroupInvitationDescriptor payload) {
        super(codec, requestId);
        this.payload = payload;
    }


    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
