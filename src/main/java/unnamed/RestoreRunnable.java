package unnamed;

import org.evroren.twinme.ui.backupActivity.RestoreActivity;

/**
 * A step of the restore screen: after an error (kinds 0 and 1) the screen closes; kind 2 brings the screen up to date.
 */
public final class RestoreRunnable implements Runnable {

    public final RestoreActivity activity;
    public final byte kind;

    public RestoreRunnable(RestoreActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 2) {
            this.activity.updateUi();
        } else {
            this.activity.finish();
        }
    }
}
