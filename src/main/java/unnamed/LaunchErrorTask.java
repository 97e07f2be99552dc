package unnamed;

import android.widget.Toast;

import mobi.skred.app.R;

/**
 * Tells the user that a screen or an application could not be opened. Even kinds follow a missing
 * target (0: startActivity, 2: startActivityForResult, 4: tryLaunch), odd kinds a refused launch
 * (1: startActivity, 3: startActivityForResult).
 */
public final class LaunchErrorTask implements Runnable {

    public final BaseCallActivity activity;
    public final byte kind;

    public LaunchErrorTask(BaseCallActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Nothing is shown over a screen that is going away.
        if (activity.isFinishedOrDestroyed()) {
            return;
        }
        int message = (kind % 2 == 0) ? R.string.application_operation_failure : R.string.application_not_authorized_operation;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
