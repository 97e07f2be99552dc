/*
 * Carries the fields of a binary twincode invitation packet on top of the request id held by the
 * base class: a twincode id, a time to live, a public key flag, a schema id and a signature. The
 * static SERIALIZER binds a fixed schema UUID, the number 1 and this class.
 */
package unnamed;

import java.util.UUID;

public final class TwincodeInvitation extends BinaryPacketIQ {
    public final DescriptorId twincodeId;
    public final int timeToLive;
    public final boolean publicKey;
    public final UUID schemaId;
    public final BinaryOrText signature;
    public static final ValueCodec SERIALIZER;

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }

    @Override
    public final String toString() {
        // Returns an empty string, and appendFields adds nothing, so logs show no fields.
        return "";
    }

    public TwincodeInvitation(BaseCodec serializer, long requestId, DescriptorId twincodeId,
                              int timeToLive, boolean publicKey, UUID schemaId, BinaryOrText signature) {
        super(serializer, requestId);
        this.twincodeId = twincodeId;
        this.timeToLive = timeToLive;
        this.publicKey = publicKey;
        this.schemaId = schemaId;
        this.signature = signature;
    }

    static {
        UUID schemaId = UUID.fromString("f2a9dbf3-4439-47a6-b2ab-20ac59b57d48");
        SERIALIZER = new ValueCodec(schemaId, 1, TwincodeInvitation.class, (byte) 2);
    }
}
