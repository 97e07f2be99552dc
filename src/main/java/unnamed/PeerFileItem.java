package unnamed;

/**
 * A file that the peer sent in a conversation, with the message it replies to.
 */
public final class PeerFileItem extends ConversationItem {

    public final NamedFileDescriptor fileDescriptor;

    public PeerFileItem(NamedFileDescriptor fileDescriptor, Descriptor replyTo) {

        super(ItemType.PEER_FILE, fileDescriptor, replyTo);

        this.fileDescriptor = fileDescriptor;
        hasFile = true;
    }
}
