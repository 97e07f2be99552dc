package unnamed;

/**
 * The state of a call or of one of its connections, from ringing through accepted and connected to terminated.
 */
public enum CallState {
    INCOMING_CALL,
    INCOMING_VIDEO_CALL,
    // The caller's video shows before the call is answered.
    IN_VIDEO_BELL,
    ACCEPTED_INCOMING_CALL,
    ACCEPTED_INCOMING_VIDEO_CALL,
    OUTGOING_CALL,
    OUTGOING_VIDEO_CALL,
    ACCEPTED_OUTGOING_CALL,
    IN_CALL,
    IN_VIDEO_CALL,
    // A second call comes in while one is going on.
    CALL_WAITING,
    ON_HOLD,
    PEER_ON_HOLD,
    TERMINATED,
    FALLBACK;

    public boolean isVideo() {
        switch (this) {
            case INCOMING_VIDEO_CALL:
            case IN_VIDEO_BELL:
            case ACCEPTED_INCOMING_VIDEO_CALL:
            case OUTGOING_VIDEO_CALL:
            case IN_VIDEO_CALL:
                return true;
            default:
                return false;
        }
    }

    public static boolean isVideoCall(CallState state) {
        return state != null && state.isVideo();
    }

    public static boolean isIncoming(CallState state) {
        return state == INCOMING_CALL || state == INCOMING_VIDEO_CALL || state == IN_VIDEO_BELL
                || state == ACCEPTED_INCOMING_CALL || state == ACCEPTED_INCOMING_VIDEO_CALL;
    }

    /**
     * Not answered yet, on either side.
     */
    public static boolean isRinging(CallState state) {
        return state == INCOMING_CALL || state == INCOMING_VIDEO_CALL || state == IN_VIDEO_BELL
                || state == OUTGOING_CALL || state == OUTGOING_VIDEO_CALL;
    }

    /**
     * Answered, while the connection is being set up.
     */
    public static boolean isAccepted(CallState state) {
        return state == ACCEPTED_INCOMING_CALL || state == ACCEPTED_INCOMING_VIDEO_CALL || state == ACCEPTED_OUTGOING_CALL;
    }

    /**
     * Not connected yet: ringing, accepted, or waiting behind another call.
     */
    public static boolean isPending(CallState state) {
        return isRinging(state) || isAccepted(state) || state == CALL_WAITING;
    }

    /**
     * Media flows between the two sides.
     */
    public static boolean isConnected(CallState state) {
        return state == IN_CALL || state == IN_VIDEO_CALL;
    }

    /**
     * Established, whether media flows or one side holds it.
     */
    public static boolean isActive(CallState state) {
        return isConnected(state) || state == ON_HOLD || state == PEER_ON_HOLD;
    }

    public static boolean isTerminated(CallState state) {
        return state == TERMINATED;
    }

    /**
     * A call is going on, in whatever state short of its end.
     */
    public static boolean isInCall(CallState state) {
        return state != null && state != TERMINATED;
    }
}
