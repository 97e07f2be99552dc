package unnamed;

import android.app.Activity;

/** Runs when a warning dialog is dismissed: kind 0 closes the screen that showed it. */
public final class DismissListener implements Runnable {
    public final Activity activity;
    public final byte kind;

    public DismissListener(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0 && !this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
