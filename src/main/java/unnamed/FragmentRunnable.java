/*
 * Runs a host-activity action by mode: mode 0 refreshes the options menu, any other mode runs the
 * deferred action while swallowing two known state-loss failures.
 */
package unnamed;

import java.util.Objects;

public final class FragmentRunnable implements Runnable {
    public final byte mode;
    public final HostActivity activity;

    public FragmentRunnable(HostActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.invalidateOptionsMenu();
                return;
            default:
                try {
                    HostActivity.runDeferredAction(this.activity);
                    return;
                } catch (IllegalStateException e) {
                    // Only the exact state-loss message is ignored; any other
                    // IllegalStateException propagates.
                    if (!Objects.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e2) {
                    // Likewise, only the null fragment-host handler failure with this exact
                    // message is ignored; other NullPointerExceptions propagate.
                    if (!Objects.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                    return;
                }
        }
    }
}
