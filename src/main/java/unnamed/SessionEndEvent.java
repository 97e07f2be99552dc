/*
 * Binary packet carrying only a session id, built through a TypedRecordSerializer with a request
 * id like the other packets.
 */
package unnamed;

import java.util.UUID;

public final class SessionEndEvent extends BinaryPacketIQ {
    public final UUID sessionId;

    public SessionEndEvent(TypedRecordSerializer serializer, long requestId, UUID sessionId) {
        super(serializer, requestId);
        this.sessionId = sessionId;
    }

    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
