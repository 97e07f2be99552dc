package unnamed;

/**
 * A receipt: when the request was received.
 */
public final class ReceiptEvent extends BinaryPacketIQ {

    public final long timestamp;

    public ReceiptEvent(BaseCodec codec, BinaryPacketIQ packet, long timestamp) {
        super(codec, packet);
        this.timestamp = timestamp;
    }
}
