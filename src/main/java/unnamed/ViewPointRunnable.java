/*
 * Runs one of two deferred actions on the stored target. Type 0 has the target's store queue a
 * type-29 ItemLoader, and any other type snaps the floating call view to the point (1, -1).
 */
package unnamed;

import android.graphics.Point;

public final class ViewPointRunnable implements Runnable {

    public final byte type;
    public final Object target;

    public final void run() {
        switch (this.type) {
            case 0:
                final Registry registry = (Registry) target;
                // The registry's store must be a TaskExecutor, or the cast throws
                // ClassCastException.
                TaskExecutor executor = (TaskExecutor) registry.store;
                final int i = 29;
                executor.execute(new ItemLoader(registry, (byte) i));
                break;
            default:
                final CallFloatingView floatingView = (CallFloatingView) target;
                // getClass() throws NullPointerException right away if the view is null.
                floatingView.getClass();
                Point point = new Point(1, -1);
                // The view is passed both as the target and as the second argument.
                floatingView.snapTo(point, floatingView, false);
                break;
        }
    }

    public ViewPointRunnable(Object obj, byte b) {
        this.type = b;
        this.target = obj;
    }
}
