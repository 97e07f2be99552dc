package unnamed;

/**
 * A request without fields of its own; its layout writes a fixed kind and value.
 */
public final class ConstantRecord extends BinaryPacketIQ {

    public ConstantRecord(BaseCodec codec, long requestId) {
        super(codec, requestId);
    }
}
