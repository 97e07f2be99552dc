package unnamed;

/**
 * A poll sent in a conversation.
 */
public class CollectionRecord extends BinaryPacketIQ {

    public final PollData poll;

    public CollectionRecord(BaseCodec codec, long requestId, PollData poll) {
        super(codec, requestId);
        this.poll = poll;
    }
}
