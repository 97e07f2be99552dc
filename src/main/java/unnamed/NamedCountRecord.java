package unnamed;

import java.util.UUID;

/**
 * Answers a packet with a twincode, a name, a count and flags; it shares the request id of the
 * packet it answers.
 */
public final class NamedCountRecord extends BinaryPacketIQ {

    public final UUID twincodeId;
    public final String name;
    public final int count;
    public final int flags;

    // The same values under the names that the call error handler reads.
    public final UUID peerTwincodeOutboundId;
    public final String sessionId;
    public final int condition;

    public NamedCountRecord(BaseCodec codec, BinaryPacketIQ packet, UUID twincodeId, String name, int count, int flags) {

        super(codec, packet);

        this.twincodeId = twincodeId;
        this.name = name;
        this.count = count;
        this.flags = flags;
        this.peerTwincodeOutboundId = twincodeId;
        this.sessionId = name;
        this.condition = count;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        super.appendFields(stringBuilder);
        stringBuilder.append(" twincodeId=");
        stringBuilder.append(twincodeId);
        stringBuilder.append(" name=");
        stringBuilder.append(name);
        stringBuilder.append(" count=");
        stringBuilder.append(count);
        stringBuilder.append(" flags=");
        stringBuilder.append(flags);
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("NamedCountRecord[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
