package unnamed;

/**
 * Tells the listener of a profile update how it ended, with the profile it was for; kind tells
 * which update it answers.
 */
public final class ProfileListener implements RequestResultCallback {

    public final byte kind;
    public final ContactEntry subject;
    public final Listener listener;

    public ProfileListener(byte kind, ContactEntry subject, Listener listener) {
        this.kind = kind;
        this.subject = subject;
        this.listener = listener;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        this.listener.onResult(errorCode, this.subject);
    }
}
