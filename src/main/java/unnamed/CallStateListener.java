package unnamed;

/**
 * Told of the answer given to a call dialog: accepted or declined.
 */
public interface CallStateListener {

    void onAccept();

    void onDecline();
}
