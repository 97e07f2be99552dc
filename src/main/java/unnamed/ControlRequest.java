package unnamed;

/**
 * A call control request sent to a peer of the call, with the state it asks for.
 */
public final class ControlRequest extends BinaryPacketIQ {

    public final byte state;

    public ControlRequest(BaseCodec type, long requestId, byte state) {
        super(type, requestId);
        this.state = state;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" state=");
        sb.append(state);
    }
}
