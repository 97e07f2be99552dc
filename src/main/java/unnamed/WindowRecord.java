package unnamed;

/**
 * The outcome of an invocation: its error, time, how many peers it reached, and the ids of the
 * invocation and of its storage.
 */
public final class WindowRecord extends BinaryPacketIQ {

    public final ErrorCode errorCode;
    public final long time;
    public final int peerCount;
    public final long invocationId;
    public final long storageId;

    public WindowRecord(BaseCodec codec, long requestId, ErrorCode errorCode, long time, int peerCount, long invocationId, long storageId) {
        super(codec, requestId);
        this.errorCode = errorCode;
        this.time = time;
        this.peerCount = peerCount;
        this.invocationId = invocationId;
        this.storageId = storageId;
    }
}
