package unnamed;

/**
 * The peer's receipt of one of our descriptors on a data channel: its kind (read, received,
 * delivered, kept as its ordinal plus one) and the peer's time.
 */
public final class ConversationAckIQ extends BinaryPacketIQ {

    public final DescriptorId descriptor;
    public final long time;
    public final int type;

    public ConversationAckIQ(BaseCodec codec, long requestId, DescriptorId descriptor, long time, int type) {
        super(codec, requestId);
        this.descriptor = descriptor;
        this.time = time;
        this.type = type;
    }
}
