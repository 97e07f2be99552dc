package unnamed;

/**
 * A request of the account service that carries only its id.
 */
public final class Message2 extends BinaryPacketIQ {

    public Message2(BaseCodec type, long requestId) {
        super(type, requestId);
    }
}
