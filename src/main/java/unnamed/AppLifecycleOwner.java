/*
 * Counts started activities and feeds lifecycle events into one shared registry that getLifecycle
 * exposes. When the count rises to one, ON_RESUME is sent only the first time; on later rises to
 * one, the pending pause callback is removed from the handler instead.
 */
package unnamed;

import android.os.Handler;

public final class AppLifecycleOwner implements LifecycleOwner2 {
    public int resumedCount;
    public Handler handler;

    public static final AppLifecycleOwner INSTANCE = new AppLifecycleOwner();
    public boolean firstResume = true;

    public int startedCount;

    public boolean stopSent = true;

    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public final TypedHolder delayedStopListener = new TypedHolder(this, (byte) 20);
    public final DelayedLayoutTask delayedPauseListener = new DelayedLayoutTask(this, (byte) 20);

    public final void activityStarted() {
        int i = startedCount + 1;
        startedCount = i;
        if (i == 1) {
            if (this.firstResume) {
                this.registry.handleLifecycleEvent(Event2.ON_RESUME);
                this.firstResume = false;
                return;
            }
            // The handler must be assigned before a second rise to one started activity reaches
            // this call.
            this.handler.removeCallbacks(this.delayedPauseListener);
        }
    }

    @Override // unnamed.LifecycleOwner2
    public final ItemListener2 getLifecycle() {
        return this.registry;
    }
}
