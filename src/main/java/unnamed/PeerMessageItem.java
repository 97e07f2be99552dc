package unnamed;

/**
 * A text message that the peer sent in a conversation; content is its text.
 */
public final class PeerMessageItem extends ConversationItem {

    public final ObjectDescriptor objectDescriptor;

    public PeerMessageItem(ObjectDescriptor objectDescriptor, CacheEntry replyTo) {

        super(ItemType.PEER_MESSAGE, objectDescriptor, replyTo);

        this.objectDescriptor = objectDescriptor;
        this.content = objectDescriptor.description;
        // The message's flag of copying allowed (readOnly, as ObjectDescriptor.copyWith sets it).
        this.copyAllowed = objectDescriptor.readOnly;
    }
}
