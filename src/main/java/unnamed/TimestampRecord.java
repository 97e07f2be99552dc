package unnamed;

import java.util.UUID;

/**
 * The sequence number that a session reached.
 */
public final class TimestampRecord extends SessionEvent {

    public final long sequence;

    public TimestampRecord(BaseCodec codec, long requestId, UUID sessionId, long sequence) {
        super(codec, requestId, sessionId);
        this.sequence = sequence;
    }
}
