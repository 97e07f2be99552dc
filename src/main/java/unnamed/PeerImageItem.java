package unnamed;

/**
 * An image that the peer sent in a conversation, with the message it replies to.
 */
public final class PeerImageItem extends ConversationItem {

    public final ImageMedia imageDescriptor;

    public PeerImageItem(ImageMedia imageDescriptor, Descriptor replyTo) {

        super(ItemType.PEER_IMAGE, imageDescriptor, replyTo);

        this.imageDescriptor = imageDescriptor;
        hasFile = true;
    }
}
