package unnamed;

/**
 * The part of a conversation descriptor that every kind has: its id, the descriptor that it
 * answers and, for media, the length and size of the media.
 */
public abstract class DescriptorImpl extends CacheEntry {

    public DescriptorId descriptorId;
    public Descriptor replyTo;
    public long mediaTime;
    public long mediaSize;

    protected DescriptorImpl(DescriptorId descriptorId, Descriptor replyTo) {

        this.descriptorId = descriptorId;
        this.replyTo = replyTo;
    }
}
