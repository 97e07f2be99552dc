package unnamed;

/**
 * A packet of a call that carries a twincode URI to the peer, for the key check.
 */
public final class UriMessage extends BinaryPacketIQ {
    public final String uri;

    public UriMessage(BaseCodec type, long requestId, String uri) {
        super(type, requestId);
        this.uri = uri;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" uri=");
        sb.append(uri);
    }
}
