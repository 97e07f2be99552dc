package unnamed;

/**
 * Sends our annotations of a descriptor to one member of its conversation.
 */
public final class UpdateAnnotationsOperation extends PendingOperation {
    public final DescriptorId descriptorId;

    public UpdateAnnotationsOperation(GroupMember2 member, DescriptorId descriptorId) {
        super(0L, SyncOperation.UPDATE_ANNOTATIONS, member.conversationId, System.currentTimeMillis(), descriptorId.id);
        this.descriptorId = descriptorId;
    }

    // our own id: the code doesn't give the original's
    public static final java.util.UUID SCHEMA_ID = java.util.UUID.fromString("30ca5833-2e33-4718-95ec-a6654e16ace1");
}
