package unnamed;

/**
 * Adds only an int kind to BinaryPacketIQ. It appends no fields and always prints as an empty string.
 */
public final class SegmentNode extends BinaryPacketIQ {

    public final int kind;

    public SegmentNode(BaseCodec factory, long requestId, int kind) {

        super(factory, requestId);

        this.kind = kind;
    }

    public SegmentNode(ValueCodec factory, BinaryPacketIQ parent, int kind) {

        super(factory, parent);

        this.kind = kind;
    }

    @Override
    public final void appendFields(StringBuilder builder) {

    }

    @Override
    public final String toString() {
        return "";
    }
}
