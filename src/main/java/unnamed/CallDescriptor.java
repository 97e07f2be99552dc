package unnamed;

/**
 * The descriptor of an audio or video call in a conversation: whether it was ours or the peer's,
 * whether it was accepted, how long it lasted and why it ended.
 */
public class CallDescriptor extends Descriptor {

    public boolean video;
    public boolean isVideo;
    public boolean incoming;
    public boolean isIncoming;
    public boolean callAccepted;
    public boolean isAccepted;
    public boolean terminated;
    public boolean closed;
    /** In milliseconds. */
    public long duration;
    public ResultCode terminateReason;

    public CallDescriptor(Descriptor descriptor, boolean callAccepted, boolean terminated, boolean closed, long duration,
                          ResultCode terminateReason) {

        super(descriptor);
        if (descriptor instanceof CallDescriptor) {
            CallDescriptor call = (CallDescriptor) descriptor;
            this.video = call.video;
            this.isVideo = call.video;
            this.incoming = call.incoming;
            this.isIncoming = call.incoming;
        }
        this.callAccepted = callAccepted;
        this.isAccepted = callAccepted;
        this.terminated = terminated;
        this.closed = closed;
        this.duration = duration;
        this.terminateReason = terminateReason;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.CALL_DESCRIPTOR;
    }

    /**
     * The stored number of a reason: 0 for none, else its position plus one.
     */
    public static int fromTerminateReason(ResultCode terminateReason) {

        return terminateReason == null ? 0 : terminateReason.ordinal() + 1;
    }

    /**
     * The inverse of fromTerminateReason; an unknown number gives no reason.
     */
    public static ResultCode toTerminateReason(int value) {

        ResultCode[] values = ResultCode.values();
        return value > 0 && value <= values.length ? values[value - 1] : null;
    }

    /** The session of the call while it runs; null for a call that has none. */
    public Object session;
}
