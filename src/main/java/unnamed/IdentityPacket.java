/*
 * Binary IQ packet carrying a sequence number, outbound and inbound twincode ids and a byte
 * payload under a request id.
 */
package unnamed;

import java.util.UUID;

public final class IdentityPacket extends BinaryPacketIQ {
    public final int sequence;
    public final UUID outboundTwincodeId;
    public final UUID inboundTwincodeId;
    public final byte[] content;

    public IdentityPacket(BaseCodec codec, long requestId, int sequence, UUID outboundTwincodeId, UUID inboundTwincodeId, byte[] bytes) {
        super(codec, requestId);
        this.sequence = sequence;
        this.outboundTwincodeId = outboundTwincodeId;
        this.inboundTwincodeId = inboundTwincodeId;
        // The array reference is kept as given, so later changes the caller makes to it show
        // through content.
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
