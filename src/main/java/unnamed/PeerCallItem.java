package unnamed;

/**
 * A call with the peer as the conversation shows it: audio or video, answered or missed.
 */
public final class PeerCallItem extends ConversationItem {

    public final CallDescriptor callDescriptor;

    public PeerCallItem(CallDescriptor callDescriptor) {

        super(ItemType.PEER_CALL, callDescriptor, null);

        this.callDescriptor = callDescriptor;
    }
}
