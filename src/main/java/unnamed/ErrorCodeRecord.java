package unnamed;

/**
 * An error answer: the error and the server's own code.
 */
public final class ErrorCodeRecord extends BinaryPacketIQ {

    public final ErrorCode errorCode;
    public final int code;

    public ErrorCodeRecord(BaseCodec codec, BinaryPacketIQ packet, ErrorCode errorCode, int code) {
        super(codec, packet);
        this.errorCode = errorCode;
        this.code = code;
    }
}
