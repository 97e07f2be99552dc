package unnamed;

/**
 * The peer's reset of a conversation: the items before it are cleared; the name is who reset it.
 */
public final class PeerClearItem extends ConversationItem {

    public final ClearDescriptor clearDescriptor;
    public String contactName;
    public String resetName;

    public PeerClearItem(ClearDescriptor clearDescriptor) {

        super(ItemType.PEER_CLEAR, clearDescriptor, null);

        this.clearDescriptor = clearDescriptor;
    }
}
