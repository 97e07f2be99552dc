/*
 * Base of queued operations addressed to a conversation or identity. Each holds its type,
 * recipient, source id, creation time and a sentTime that starts at -1. isReady lets unsent
 * group-membership operations through at once, and other types only once the conversation's
 * request state is 4. compareTo sorts by type category, then sequence number. Subclasses override
 * the payload, size, pre-check and execute hooks, whose defaults return null, 256 and SUCCESS.
 */
package unnamed;

public abstract class PendingOperation implements Comparable {
    public final TableRowId recipient;
    /**
     * -1 marks an operation not yet sent. volatile makes a write on one thread visible to readers
     * on others.
     */
    public volatile long sentTime;
    /**
     * Second sort key after the type category. It is 0 except in the constructor that takes one.
     */
    public long sequenceNumber;
    public final long sourceId;
    public final long timestamp;
    public final OperationType type;

    public PendingOperation(OperationType operationType, MemberConversation memberConversation, Descriptor attachment) {
        this.sequenceNumber = 0L;
        this.type = operationType;
        this.recipient = memberConversation.conversationId;
        // A null attachment leaves sourceId at 0.
        this.sourceId = attachment != null ? attachment.id.id : 0L;
        this.timestamp = System.currentTimeMillis();
        this.sentTime = -1L;
    }

    public boolean isCompatible(Descriptor attachment) {
        // Only GoCommand instances answer true, and the attachment argument is not read.
        return this instanceof GoCommand;
    }

    public final boolean isReady(MemberConversation memberConversation) {
        if (this.sentTime != -1) {
            return false;
        }
        OperationType operationType = this.type;
        // These four group types are ready without looking at the conversation's request.
        if (operationType == SyncOperation.INVOKE_JOIN_GROUP || operationType == SyncOperation.INVOKE_LEAVE_GROUP || operationType == SyncOperation.INVOKE_ADD_MEMBER || operationType == SyncOperation.INVOKE_ROSTER_REMOVE) {
            return true;
        }
        IqEnvelope pendingRequest = memberConversation.request;
        // With no request the state counts as 1. fallbackState is used only when state is 1.
        // Example: state 1 with fallback 4 is ready, while state 2 with fallback 4 stays 2 and is
        // not ready.
        int state = 1;
        if (pendingRequest != null) {
            state = pendingRequest.state;
            if (state == 1 && pendingRequest.fallbackState != 1) {
                state = pendingRequest.fallbackState;
            }
        }
        return state == 4;
    }

    public final int compareTo(Object obj) {
        PendingOperation pendingOperation = (PendingOperation) obj;
        // Category decides first. With equal categories, sequence 3 sorts before 7.
        int compare = Integer.compare(this.type.getCategory(), pendingOperation.type.getCategory());
        return compare != 0 ? compare : Long.compare(this.sequenceNumber, pendingOperation.sequenceNumber);
    }

    public byte[] getBytes() {
        return null;
    }

    public long getMaxSize() {
        return 256L;
    }

    /**
     * PUSH_FILE ranks 6, PUSH_OBJECT ranks 5 and every other type ranks 1.
     */
    public final int getPriority() {
        if (this.type.equals(SyncOperation.PUSH_FILE)) {
            return 6;
        }
        if (this.type.equals(SyncOperation.PUSH_OBJECT)) {
            return 5;
        }
        return 1;
    }

    public ErrorCode onPreCheck(IqEnvelope pendingRequest) throws SerializerException {
        return ErrorCode.SUCCESS;
    }

    public ErrorCode execute(ConversationServiceImpl conversationService, MemberConversation memberConversation) {
        return ErrorCode.SUCCESS;
    }

    public PendingOperation(SyncOperation actionType, IdentifiedEquatable identifiedEquatable) {
        this.sequenceNumber = 0L;
        this.type = actionType;
        this.recipient = identifiedEquatable.identity;
        this.sourceId = 0L;
        this.timestamp = System.currentTimeMillis();
        this.sentTime = -1L;
    }

    public PendingOperation(SyncOperation actionType, MemberConversation memberConversation, DescriptorId attachmentRef) {
        this.sequenceNumber = 0L;
        this.type = actionType;
        this.recipient = memberConversation.conversationId;
        this.sourceId = attachmentRef.id;
        this.timestamp = System.currentTimeMillis();
        this.sentTime = -1L;
    }

    /**
     * Rebuilds an operation from stored values: its own sequence number and timestamp are kept
     * instead of the current time, while sentTime still starts at -1.
     */
    public PendingOperation(long sequenceNumber, OperationType operationType, TableRowId conversationId, long timestamp, long sourceId) {
        this.sequenceNumber = sequenceNumber;
        this.type = operationType;
        this.recipient = conversationId;
        this.timestamp = timestamp;
        this.sourceId = sourceId;
        this.sentTime = -1L;
    }
}
