package unnamed;

public final class SynchronizeConversationIq extends PendingOperation {
    /**
     * Takes every field explicitly, including dbId.
     */
    public SynchronizeConversationIq(long creationDate, OperationType operationType, TableRowId groupMember, long creationTimestamp, long dbId) {
        super(creationDate, operationType, groupMember, creationTimestamp, dbId);
    }

    public SynchronizeConversationIq(MemberConversation groupMember) {
        // Fixes the operation type to SYNCHRONIZE_CONVERSATION.
        super(SyncOperation.SYNCHRONIZE_CONVERSATION, groupMember);
    }

    @Override
    public final String toString() {
        return "So";
    }
}
