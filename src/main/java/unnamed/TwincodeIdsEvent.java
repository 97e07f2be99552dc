/*
 * BinaryPacketIQ that keeps inbound, outbound and peer UUIDs next to the serializer and id given
 * to its parent. It adds no text of its own: appendFields appends nothing and toString returns an
 * empty string.
 */
package unnamed;

import java.util.UUID;

public final class TwincodeIdsEvent extends BinaryPacketIQ {
    public final UUID inboundId;
    public final UUID outboundId;
    public final UUID peerId;

    public TwincodeIdsEvent(TypedRecordSerializer typedRecordSerializer, long id, UUID inboundId, UUID outboundId, UUID peerId, UUID uuid) {
        super(typedRecordSerializer, id);
        this.inboundId = inboundId;
        this.outboundId = outboundId;
        this.peerId = peerId;
    }

    @Override // unnamed.BinaryPacketIQ
    public final void appendFields(StringBuilder sb) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
