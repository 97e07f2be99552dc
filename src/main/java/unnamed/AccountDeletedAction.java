package unnamed;

import android.content.Intent;

import org.evroren.twinme.ui.DeletedAccountActivity;

/**
 * Runs on the main thread once the account is deleted: the task's screen gives way to the
 * deleted-account screen, which no screen of the old account can be returned to from.
 */
public final class AccountDeletedAction implements Runnable {

    public final DeleteAccountTask task;
    public final byte kind;

    public AccountDeletedAction(DeleteAccountTask task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        BaseCallActivity activity = task.activity;
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(activity, DeletedAccountActivity.class);
        activity.startActivity(intent);
    }
}
