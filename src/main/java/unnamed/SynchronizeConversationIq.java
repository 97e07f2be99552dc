/*
 * Pending operation that synchronizes a conversation. It is built either from explicit stored
 * fields or from a group member, with the SYNCHRONIZE_CONVERSATION type.
 */
package unnamed;

public final class SynchronizeConversationIq extends PendingOperation {
    /**
     * Takes every field explicitly, including sourceId.
     */
    public SynchronizeConversationIq(long sequenceNumber, OperationType operationType, TableRowId conversationId, long timestamp, long sourceId) {
        super(sequenceNumber, operationType, conversationId, timestamp, sourceId);
    }

    public SynchronizeConversationIq(MemberConversation groupMember) {
        super(SyncOperation.SYNCHRONIZE_CONVERSATION, groupMember);
    }

    @Override
    public final String toString() {
        // Returns a short fixed label that includes none of the operation's fields.
        return "So";
    }
}
