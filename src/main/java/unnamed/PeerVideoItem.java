package unnamed;

/**
 * A video that the peer sent in a conversation, with the message it replies to.
 */
public final class PeerVideoItem extends ConversationItem {

    public final VideoDescriptor videoDescriptor;

    public PeerVideoItem(VideoDescriptor videoDescriptor, Descriptor replyTo) {

        super(ItemType.PEER_VIDEO, videoDescriptor, replyTo);

        this.videoDescriptor = videoDescriptor;
        hasFile = true;
    }

    @Override
    public boolean isPlayable() {

        return videoDescriptor.isAvailable();
    }
}
