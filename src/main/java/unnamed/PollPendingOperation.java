/*
 * Pending operation that sends a poll to a peer. onPreCheck resolves and caches the poll data,
 * reports it expired when missing or invalid, stamps the send time, then either queues a poll
 * request or reports that the peer lacks the needed feature.
 */
package unnamed;

import java.util.UUID;

public final class PollPendingOperation extends PendingOperation {
    public volatile PollData cachedDescriptor;

    static {
        UUID.fromString("6c08dca7-4eb0-4eae-a01e-56456eef5a74");
    }

    @Override
    public final boolean isCompatible(Descriptor descriptor) {
        return true;
    }

    @Override
    public final String toString() {
        return "";
    }

    public PollPendingOperation(long sequenceNumber, OperationType type, TableRowId sourceId, long timestamp, long sentTime) {
        super(sequenceNumber, type, sourceId, timestamp, sentTime);
    }

    public PollPendingOperation(OperationType type, MemberConversation recipient, Descriptor descriptor) {
        super(type, recipient, descriptor);
    }

    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) {
        // The descriptor found by sourceId is kept in a volatile field, so later calls skip the
        // envelope lookup.
        PollData data = cachedDescriptor;
        if (data == null) {
            Descriptor descriptor = envelope.getDescriptor(sourceId);
            if (!(descriptor instanceof PollData)) {
                return ErrorCode.EXPIRED;
            }

            cachedDescriptor = (PollData) descriptor;
            data = (PollData) descriptor;
        }

        if (!envelope.isValid(data)) {
            return ErrorCode.EXPIRED;
        }

        long now = envelope.getTime();
        // sentTime is stamped before the feature check, so it changes even when the peer is
        // unsupported; the queued request carries the same time.
        sentTime = now;
        if (!envelope.supportsFeature(21)) {
            envelope.markUnsupported(data);
            return ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER;
        }
        envelope.enqueue(14, new PollRequest(PollRequest.TYPE, now, data));
        return ErrorCode.QUEUED;
    }
}
