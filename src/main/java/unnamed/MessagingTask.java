/*
 * Runnable that hands a FirebaseMessaging instance and a TaskCompletionSource to one of three
 * static FirebaseMessaging methods, chosen by kind when run.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTask implements Runnable {
    public MessagingTask(
            FirebaseMessaging messaging, TaskCompletionSource taskCompletionSource, byte kind) {
        this.kind = kind;
        this.messaging = messaging;
        this.taskCompletionSource = taskCompletionSource;
    }

    /**
     * 0 selects a, 1 selects c, and every other value falls through to d.
     */
    public final byte kind;
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource taskCompletionSource;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FirebaseMessaging.a(this.messaging, this.taskCompletionSource);
                return;
            case 1:
                FirebaseMessaging.c(this.messaging, this.taskCompletionSource);
                return;
            default:
                FirebaseMessaging.d(this.messaging, this.taskCompletionSource);
                return;
        }
    }
}
