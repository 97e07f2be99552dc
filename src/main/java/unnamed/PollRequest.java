package unnamed;

import java.util.UUID;

/**
 * Sends a poll to the peer of a conversation, as the poll's record (CollectionRecord) is written
 * and read; the request id is the time it was sent.
 */
public final class PollRequest extends CollectionRecord {

    public static final BaseCodec TYPE = new RecordCodec(UUID.fromString("6c08dca7-4eb0-4eae-a01e-56456eef5a74"), 1, PollRequest.class, (byte) 27);

    public PollRequest(BaseCodec type, long requestId, PollData poll) {
        super(type, requestId, poll);
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" poll=").append(this.poll);
    }
}
