/*
 * Implements DescriptorFactory by building a ParticipantRecord from the caller's device id,
 * sequence id and creation date, plus the session, peer, context, config and completion values
 * captured in the constructor. The descriptor id combines deviceId, the data source's id and
 * sequenceId. The chunk list is used only to choose the sort key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Creates descriptors that share a fixed set of properties.
 */
public final class StreamFactory implements DescriptorFactory {
    public final ConversationEvent dataSource;
    public final UUID sessionId;
    public final UUID peerId;
    public final UUID contextId;
    public final BinaryOrText config;
    public final boolean complete;
    public final ArrayList chunks;

    public StreamFactory(ConversationEvent source, UUID sessionId, UUID peerId, UUID contextId, BinaryOrText config, boolean complete, ArrayList chunks) {
        this.dataSource = source;
        this.sessionId = sessionId;
        this.peerId = peerId;
        this.contextId = contextId;
        this.config = config;
        this.complete = complete;
        this.chunks = chunks;
    }

    @Override
    public final Descriptor create(long deviceId, long sequenceId, long creationDate) {
        ParticipantRecord r = new ParticipantRecord(
                new DescriptorId(deviceId, this.dataSource.getId(), sequenceId),
                creationDate,
                sessionId,
                peerId,
                contextId,
                config,
                complete);
        // chunks must be non-null. An empty list sets sortKey to -1, and otherwise sortKey keeps
        // whatever the ParticipantRecord constructor gave it.
        if (chunks.isEmpty()) {
            r.sortKey = -1;
        }
        return r;
    }
}
