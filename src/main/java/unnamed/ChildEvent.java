/*
 * Packet built from a serializer and an earlier packet, adding a peer UUID. It appends no fields
 * and gives an empty toString.
 */
package unnamed;

import java.util.UUID;

public final class ChildEvent extends BinaryPacketIQ {

    public ChildEvent(TypedRecordSerializer serializer, BinaryPacketIQ result, UUID peerId) {

        super(serializer, result);
        this.id = peerId;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {

    }

    @Override
    public final String toString() {
        return "";
    }

    public final UUID id;
}
