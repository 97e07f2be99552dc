package unnamed;

import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The operations waiting to be sent to one conversation, in their own order. The scheduler keeps
 * the queues sorted by deadline; a queue is taken out of that set before its deadline changes.
 */
public final class ConversationQueue implements Comparable<ConversationQueue> {

    /**
     * The delay before the queue's next retry.
     */
    public static final class Backoff {
        public long delay;
    }

    private static final AtomicLong counter = new AtomicLong();

    public final TableRowId conversationId;
    public MemberConversation conversation;
    public TreeSet operations;
    public long deadline;
    public final Backoff backoff = new Backoff();
    private final long order = counter.incrementAndGet();

    public ConversationQueue(TableRowId conversationId) {
        this.conversationId = conversationId;
    }

    public ConversationQueue(MemberConversation conversation) {
        this(conversation.rowId);
        this.conversation = conversation;
    }

    public void add(PendingOperation operation) {
        if (operations == null) {
            operations = new TreeSet();
        }
        operations.add(operation);
    }

    /**
     * The operation to send first, or null.
     */
    public PendingOperation peek() {
        return isEmpty() ? null : (PendingOperation) operations.first();
    }

    public boolean isEmpty() {
        return operations == null || operations.isEmpty();
    }

    /**
     * The queued operations, in order, as a successful result.
     */
    public OperationResult toResult() {
        ArrayList items = isEmpty() ? new ArrayList() : new ArrayList(operations);
        return new OperationResult(ErrorCode.SUCCESS, items, null, items.size(), null, null, ResultMode.NONE);
    }

    @Override
    public int compareTo(ConversationQueue other) {
        if (deadline != other.deadline) {
            return deadline < other.deadline ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
