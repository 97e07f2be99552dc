package unnamed;

import java.util.UUID;

/**
 * A packet about one session: the request id and the id of the session it concerns.
 */
public class SessionEvent extends BinaryPacketIQ {

    public final UUID sessionId;

    public SessionEvent(BaseCodec codec, long requestId, UUID sessionId) {
        super(codec, requestId);
        this.sessionId = sessionId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" sessionId=");
        sb.append(sessionId);
    }

    public void appendTo(StringBuilder sb) {
        appendFields(sb);
    }
}
