package unnamed;

/**
 * Sends one of a descriptor's times (the type says which: 1 the update time) to a member of its conversation.
 */
public final class DescriptorOperation extends PendingOperation {
    public final GroupMember2 member;
    public final int timestampType;
    public final DescriptorId descriptorId;
    public final long descriptorTimestamp;

    public DescriptorOperation(GroupMember2 member, int timestampType, DescriptorId descriptorId, long descriptorTimestamp) {
        super(0L, SyncOperation.UPDATE_DESCRIPTOR_TIMESTAMP, member.conversationId, System.currentTimeMillis(), descriptorId.id);
        this.member = member;
        this.timestampType = timestampType;
        this.descriptorId = descriptorId;
        this.descriptorTimestamp = descriptorTimestamp;
    }

    @Override
    public ErrorCode onPreCheck(IqEnvelope envelope) {
        int major = envelope.getMajorVersion();
        envelope.sendIq(2, new UpdateDescriptorTimestampIQ(this.member.getSourceId(), this.member.getTargetId(), envelope.newRequestId(),
                major, envelope.getMinorVersion(major), this.timestampType, this.descriptorId, this.descriptorTimestamp));
        return ErrorCode.QUEUED;
    }
}
