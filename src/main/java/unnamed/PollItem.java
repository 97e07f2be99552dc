/*
 * Conversation item of type POLL built from a poll descriptor. It keeps the descriptor and its
 * answers map, starts unread and unsent, cannot be deleted, and prints its question in toString.
 */
package unnamed;

import java.util.HashMap;

public final class PollItem extends ConversationItem {
    public final PollDescriptor poll;
    public final HashMap answers;

    public PollItem(PollDescriptor pollDescriptor) {

        super(ItemType.POLL, pollDescriptor, null);

        this.poll = pollDescriptor;
        // answers is taken once, at construction, from whatever getAnswers returns then.
        this.answers = pollDescriptor.getAnswers();

        this.read = false;
        this.sent = false;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final boolean isDeletable() {
        return false;
    }

    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PolLItem\n");
        appendFields(stringBuilder);

        stringBuilder.append(" question: ");
        stringBuilder.append(poll.question);
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }
}
