/*
 * Counts completions across all of the owner's trackers. The first start of a round calls the
 * listener's onStop, and once the count reaches the number of trackers the listener gets onRefresh
 * and the round resets.
 */
package unnamed;

public final class CompletionTracker extends ThemeUtils {
    public final TrackingOwner owner;
    public boolean started;
    public int completedCount;

    public CompletionTracker(TrackingOwner owner) {
        this.owner = owner;
        this.started = false;
        this.completedCount = 0;
    }

    @Override
    public final void onTaskStarted() {
        if (!this.started) {
            this.started = true;
            StateListener listener = this.owner.listener;
            if (listener != null) {
                listener.onStop();
            }

        }
    }

    @Override
    public final void onTaskCompleted() {
        int count = this.completedCount + 1;
        this.completedCount = count;
        TrackingOwner manager = this.owner;
        // With three trackers the third completion ends the round; clearing the counter, the
        // started flag and the owner's active flag lets the next start notify again.
        if (count == manager.trackers.size()) {
            StateListener listener = manager.listener;
            if (listener != null) {
                listener.onRefresh();
            }

            this.completedCount = 0;
            this.started = false;
            manager.active = false;
        }
    }
}
