package unnamed;

import java.util.UUID;

/**
 * Sends a poll to the peer of a conversation; the request id is the time it was sent.
 */
public final class PollRequest extends BinaryPacketIQ {

    public static final BaseCodec TYPE = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("conversation.poll".getBytes()));

    public final PollData poll;

    public PollRequest(BaseCodec type, long requestId, PollData poll) {
        super(type, requestId);
        this.poll = poll;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" poll=").append(this.poll);
    }
}
