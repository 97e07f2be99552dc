package unnamed;

/**
 * The new state of a descriptor, with its value.
 */
public final class DescriptorStateIQ extends BinaryPacketIQ {

    public final DescriptorId descriptorId;
    public final int state;
    public final long value;

    public DescriptorStateIQ(BaseCodec codec, long requestId, DescriptorId descriptorId, int state, long value) {
        super(codec, requestId);
        this.descriptorId = descriptorId;
        this.state = state;
        this.value = value;
    }
}
