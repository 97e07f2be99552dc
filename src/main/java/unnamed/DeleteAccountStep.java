package unnamed;

import android.app.Activity;

/**
 * The account is deleted (kind 1): the app's screens are closed.
 */
public final class DeleteAccountStep implements Runnable {
    public final DeleteAccountTask task;
    public final byte kind;

    public DeleteAccountStep(DeleteAccountTask task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (task.activity instanceof Activity) {
            ((Activity) task.activity).finishAffinity();
        }
    }
}
