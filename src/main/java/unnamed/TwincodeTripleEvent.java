/*
 * Packet carrying a contact id, outbound and peer twincode ids, an order and a status, on top of
 * the codec and request id handed to BinaryPacketIQ.
 */
package unnamed;

import java.util.UUID;

public final class TwincodeTripleEvent extends BinaryPacketIQ {
    public final UUID contactId;
    public final UUID twincodeOutboundId;
    public final UUID peerTwincodeId;
    public final int order;
    public final int status;

    public TwincodeTripleEvent(BaseCodec codec, long requestId, UUID contactId, UUID twincodeOutboundId,
                               UUID peerTwincodeId, int order, int status) {

        super(codec, requestId);

        this.contactId = contactId;
        this.twincodeOutboundId = twincodeOutboundId;
        this.peerTwincodeId = peerTwincodeId;
        this.order = order;
        this.status = status;
    }

    /**
     * Adds no fields, and toString returns an empty string, so none of these values appear in text
     * output.
     */
    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }

    @Override
    public final String toString() {

        return "";
    }
}
