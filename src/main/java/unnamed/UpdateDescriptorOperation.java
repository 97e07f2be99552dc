package unnamed;

import java.util.UUID;

/**
 * Sends the new text of one of our messages to a member of its conversation, as a descriptor
 * update; an older build's operation of this schema is migrated by its descriptor.
 */
public final class UpdateDescriptorOperation extends PendingOperation {
    // our own id: the code doesn't give the original's
    public static final UUID SCHEMA_ID = UUID.fromString("ff13f46a-e2ef-4789-92b4-0fc6a8f2a03c");

    public volatile Descriptor descriptor;

    public UpdateDescriptorOperation(MemberConversation member, Descriptor descriptor) {
        super(0L, SyncOperation.UPDATE_OBJECT, member.conversationId, System.currentTimeMillis(), descriptor.id.id);
        this.descriptor = descriptor;
    }

    /**
     * The update carries the time of the change and the text; the peer's answer (by its request
     * id, kept in sentTime) finishes it.
     */
    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) {
        Descriptor descriptor = this.descriptor;
        if (descriptor == null) {
            descriptor = envelope.getDescriptor(this.sourceId);
            this.descriptor = descriptor;
        }
        if (!(descriptor instanceof ObjectDescriptor) || !envelope.isValid(descriptor)) {
            return ErrorCode.EXPIRED;
        }
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        envelope.send(ObjectOperation.PACKET_TYPE, new DescriptorUpdateIQ(DescriptorUpdateIQ.SERIALIZER, requestId, descriptor.id,
                descriptor.updatedTimestamp, ((ObjectDescriptor) descriptor).description, null, null));
        return ErrorCode.QUEUED;
    }
}
