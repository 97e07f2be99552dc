package unnamed;

/**
 * An error reported to the server: its code, message, details and the stack where it happened.
 */
public class ErrorEvent extends BinaryPacketIQ {
    public final ErrorCode code;
    public final String message;
    public final String detail;
    public final String stack;

    public ErrorEvent(BaseCodec type, long requestId, ErrorCode code, String message, String detail, String stack) {
        super(type, requestId);
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.stack = stack;
    }
}
