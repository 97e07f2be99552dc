package unnamed;

/**
 * Sends one of a descriptor's times (the type says which: 1 the read time, 2 and 3 its deletion) to a member of its conversation.
 */
public final class DescriptorOperation extends PendingOperation {
    public final MemberConversation member;
    public final int timestampType;
    public final DescriptorId descriptorId;
    public final long descriptorTimestamp;

    public DescriptorOperation(MemberConversation member, int timestampType, DescriptorId descriptorId, long descriptorTimestamp) {
        super(0L, SyncOperation.UPDATE_DESCRIPTOR_TIMESTAMP, member.conversationId, System.currentTimeMillis(), descriptorId.id);
        this.member = member;
        this.timestampType = timestampType;
        this.descriptorId = descriptorId;
        this.descriptorTimestamp = descriptorTimestamp;
    }

    @Override
    public ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        // The request id is kept in sentTime, as the pushes keep it; the packet goes written, as a push's does.
        this.sentTime = envelope.newRequestId();
        int major = envelope.getMajorVersion();
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(1024);
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        UpdateDescriptorTimestampIQ.SERIALIZER.serialize(envelope.serializerFactory, writer, new UpdateDescriptorTimestampIQ(this.member.getSourceId(), this.member.getTargetId(), this.sentTime,
                major, envelope.getMinorVersion(major), this.timestampType, this.descriptorId, this.descriptorTimestamp));
        envelope.sendBytes(2, output.toByteArray());
        return ErrorCode.QUEUED;
    }
}
