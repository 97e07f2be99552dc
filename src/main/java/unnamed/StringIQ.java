package unnamed;

/**
 * A call message sent to a peer of the call that carries one string value.
 */
public final class StringIQ extends BinaryPacketIQ {

    public final String value;

    public StringIQ(BaseCodec type, long requestId, String value) {
        super(type, requestId);
        this.value = value;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" value=");
        sb.append(value);
    }
}
