package unnamed;

import java.util.HashMap;

/**
 * A poll received from a peer, with the answers known when the item is built.
 */
public final class PeerPollItem extends ConversationItem {
    public final PollDescriptor poll;
    public final HashMap answers;

    public PeerPollItem(PollDescriptor pollDescriptor, CacheEntry replyTo) {
        super(ItemType.PEER_POLL, pollDescriptor, replyTo);
        this.poll = pollDescriptor;
        this.answers = pollDescriptor.getAnswers();
    }
}
