package unnamed;

/**
 * A request or answer that carries only its request id.
 */
public final class EmptyRequest extends BinaryPacketIQ {

    public EmptyRequest(BaseCodec codec, BinaryPacketIQ packet) {
        super(codec, packet);
    }
}
