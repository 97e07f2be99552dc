package unnamed;

import org.evroren.twinme.ui.backupActivity.BackupsActivity;

/**
 * Shows the backups list again once it was cleared (kind 0) or loaded (kind 1).
 */
public final class BackupsRunnable implements Runnable {
    public final BackupsActivity activity;
    public final byte kind;

    public BackupsRunnable(BackupsActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.updateBackups();
    }
}
