package unnamed;

/**
 * A call control message sent to a peer of the call (hold, resume); it carries only its request id.
 */
public final class ControlMessage extends BinaryPacketIQ {

    public ControlMessage(BaseCodec type, long requestId) {
        super(type, requestId);
    }
}
