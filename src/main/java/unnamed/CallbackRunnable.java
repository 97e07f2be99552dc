/*
 * Forwards one of three outcomes to the owning ImageLoader's InvitationCallbacks listener, chosen
 * by the action byte: 0 calls onDone, 1 calls onFailure and any other value calls onRetry.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final byte action;
    public final ImageLoader owner;

    public CallbackRunnable(ImageLoader owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte type = this.action;
        ImageLoader self = this.owner;
        // The listener is read when run executes, not when the runnable is built, and a null
        // listener turns the run into a no-op.
        switch (type) {
            case 0:
                InvitationCallbacks listener = self.listener;
                if (listener != null) {
                    listener.onDone();
                }
                break;
            case 1:
                InvitationCallbacks listener2 = self.listener;
                if (listener2 != null) {
                    listener2.onFailure();
                }
                break;
            default:
                InvitationCallbacks listener3 = self.listener;
                if (listener3 != null) {
                    listener3.onRetry();
                }
                break;
        }
    }
}
