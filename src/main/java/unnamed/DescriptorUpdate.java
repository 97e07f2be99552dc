package unnamed;

/**
 * A descriptor that changed in the conversation with a peer, for the listeners to update it.
 */
public final class DescriptorUpdate {

    public final ConversationPeer peer;
    public final Descriptor descriptor;

    public DescriptorUpdate(ConversationPeer peer, Descriptor descriptor) {
        this.peer = peer;
        this.descriptor = descriptor;
    }
}
