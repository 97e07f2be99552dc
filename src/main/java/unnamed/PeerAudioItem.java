package unnamed;

/**
 * An audio recording that the peer sent in a conversation, with the message it replies to.
 */
public final class PeerAudioItem extends ConversationItem {

    public final AudioDescriptor audioDescriptor;

    public PeerAudioItem(AudioDescriptor audioDescriptor, Descriptor replyTo) {

        super(ItemType.PEER_AUDIO, audioDescriptor, replyTo);

        this.audioDescriptor = audioDescriptor;
        hasFile = true;
    }
}
