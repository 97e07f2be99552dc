package unnamed;

import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

/**
 * Brings the external call screen back to its top once its content is laid out: mode 0 the page,
 * mode 1 the settings list.
 */
public final class ScrollRunnable implements Runnable {

    public final ShowExternalCallActivity activity;
    public final byte mode;

    public ScrollRunnable(ShowExternalCallActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            if (activity.scrollView != null) {
                activity.scrollView.scrollTo(0, 0);
            }
        } else if (activity.settingsRecyclerView != null) {
            activity.settingsRecyclerView.scrollToPosition(0);
        }
    }
}
