package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Asks the peer to clear its copy of the conversation: our descriptors below minSequenceId, its
 * own below peerMinSequenceId and the items listed; its on-reset-conversation ends the operation.
 */
public final class ResetConversationOperation extends PendingOperation {

    public final long minSequenceId;
    public final long peerMinSequenceId;
    public final java.util.List<DescriptorId> pendingItems;

    public ResetConversationOperation(MemberConversation member, long minSequenceId, long peerMinSequenceId, java.util.List<DescriptorId> pendingItems) {
        super(SyncOperation.RESET_CONVERSATION, member, (Descriptor) null);
        this.minSequenceId = minSequenceId;
        this.peerMinSequenceId = peerMinSequenceId;
        this.pendingItems = pendingItems;
    }

    @Override
    public ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        // The request id is kept in sentTime, as the other operations keep it, and the packet carries it.
        long requestId = envelope.newRequestId();
        this.sentTime = requestId;
        int major = envelope.getMajorVersion();
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        ResetConversationIQ.SERIALIZER.serialize(envelope.serializerFactory, writer, new ResetConversationIQ(envelope.connection.getSourceId(), envelope.connection.getTargetId(),
                requestId, major, envelope.getMinorVersion(major), this.minSequenceId, this.peerMinSequenceId, this.pendingItems));
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, output.toByteArray());
        return ErrorCode.QUEUED;
    }
}
