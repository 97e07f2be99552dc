package unnamed;

/**
 * Told of the answer given to a call dialog (accepted or declined) and of the state the call
 * reached; each screen overrides the events it handles and leaves the others.
 */
public interface CallStateListener {

    default void onAccept() {
    }

    default void onDecline() {
    }

    default void onStateIdle() {
    }

    default void onStateBusy() {
    }

    default void onStateError() {
    }

    default void onCallEnded() {
    }
}
