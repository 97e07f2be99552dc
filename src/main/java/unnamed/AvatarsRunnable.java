package unnamed;

import android.graphics.Bitmap;

/**
 * Shows an external call's receiver with its small avatar and its small identity avatar, on the
 * screen of the executor that read them.
 */
public final class AvatarsRunnable implements Runnable {
    public final ContactExecutor executor;
    public final ContactChange receiver;
    public final Bitmap avatar;
    public final Bitmap identityAvatar;

    public AvatarsRunnable(ContactExecutor executor, ContactChange receiver, Bitmap avatar, Bitmap identityAvatar) {
        this.executor = executor;
        this.receiver = receiver;
        this.avatar = avatar;
        this.identityAvatar = identityAvatar;
    }

    @Override
    public void run() {
        // A screen that went away is not told.
        if (executor.observer instanceof CallReceiverObserver) {
            CallReceiverObserver observer = (CallReceiverObserver) executor.observer;
            observer.onGetCallReceiver((CallReceiver) receiver, avatar);
            if (identityAvatar != null) {
                observer.onUpdateIdentityAvatar(identityAvatar);
            }
        }
    }
}
