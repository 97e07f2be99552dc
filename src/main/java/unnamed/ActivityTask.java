package unnamed;

import android.app.Activity;

/**
 * Closes a screen once what it waited for is over: kind 1 an alert, kind 23 a clean-up.
 */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final byte kind;

    public ActivityTask(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        execute(activity);
    }

    /**
     * A finished clean-up tells the caller through the result before the screen closes.
     */
    public void execute(Activity target) {
        if (target.isFinishing()) {
            return;
        }
        if (kind == 23) {
            target.setResult(Activity.RESULT_OK);
        }
        target.finish();
    }
}
