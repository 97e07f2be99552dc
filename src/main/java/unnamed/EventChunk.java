/*
 * Binary packet carrying a list of children, a list of segments and a session id, on top of the
 * codec and request id held by the parent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class EventChunk extends BinaryPacketIQ {
    public final ArrayList children;
    public final List segments;
    public final UUID sessionId;

    public EventChunk(BaseCodec codec, long requestId, ArrayList children, List segments, UUID sessionId) {
        super(codec, requestId);
        // Both lists are stored by reference, so the caller's later changes show through.
        this.children = children;
        this.segments = segments;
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
