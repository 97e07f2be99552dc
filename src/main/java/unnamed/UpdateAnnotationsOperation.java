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
}
