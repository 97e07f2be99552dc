package unnamed;

import java.util.UUID;

/**
 * The fields of a content descriptor: its id (sender twincode and sequence), owner, reply, timeouts, text and source.
 */
public final class ContentData {

    public final DescriptorId descriptorId;
    public final long createdTimestamp;
    public final UUID ownerId;
    public final DescriptorId replyTo;
    public final long sendTo;
    public final long expireTimeout;
    public final String text;
    public final int source;

    public ContentData(UUID sender, long sequenceId, long createdTimestamp, UUID ownerId, DescriptorId replyTo,
                       long sendTo, long expireTimeout, String text, int source) {
        this.descriptorId = new DescriptorId(0L, sender, sequenceId);
        this.createdTimestamp = createdTimestamp;
        this.ownerId = ownerId;
        this.replyTo = replyTo;
        this.sendTo = sendTo;
        this.expireTimeout = expireTimeout;
        this.text = text;
        this.source = source;
    }
}
