package unnamed;

import java.util.UUID;

public final class IdentityPacket extends BinaryPacketIQ {
    public final int sequence;
    public final UUID outboundTwincodeId;
    public final UUID inboundTwincodeId;
    public final byte[] content;

    /**
     * content keeps the caller's array itself, so later writes to that array show through this
     * packet.
     */
    public IdentityPacket(BaseCodec codec, long createdTimestamp, int sequence, UUID outTwin, UUID inTwin, byte[] bytes) {
        super(codec, createdTimestamp);
        this.sequence = sequence;
        this.outboundTwincodeId = outTwin;
        this.inboundTwincodeId = inTwin;
        this.content = bytes;
    }

    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
