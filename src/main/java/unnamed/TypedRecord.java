package unnamed;

/**
 * The answer to a request that carries only the error code of its outcome.
 */
public final class TypedRecord extends BinaryPacketIQ {

    public final ErrorCode errorCode;

    public TypedRecord(BaseCodec codec, BinaryPacketIQ packet, ErrorCode errorCode) {
        super(codec, packet);
        this.errorCode = errorCode;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" errorCode=");
        sb.append(errorCode);
    }
}
