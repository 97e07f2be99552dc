package unnamed;

import org.evroren.twinme.ui.welcomeActivity.WelcomeHelpActivity;

/**
 * Starts a job on the executor that runs this: an operation with a deadline joins the context's
 * queue, a delayed task runs at once; kind 29 slides the welcome help panel in.
 */
public final class ItemTask implements Runnable {
    public final Object target;
    public final byte kind;

    public ItemTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Object target = this.target;
        if (this.kind == 29) {
            WelcomeHelpActivity activity = (WelcomeHelpActivity) ((ViewLayoutListener) target).target;
            // The panel was put below the screen; it rises by its own height over the overlay.
            if (!activity.hidden) {
                activity.overlayView.animate().alpha(1.0f);
                activity.panelView.animate().y(Theme.screenHeight - activity.panelView.getHeight());
            }
        } else if (target instanceof TimeoutTask) {
            ((TimeoutTask) target).enqueue();
        } else if (target instanceof DelayedTask) {
            DelayedTask task = (DelayedTask) target;
            task.markExecuting();
            task.execute();
        } else if (target instanceof Runnable) {
            ((Runnable) target).run();
        }
    }
}
