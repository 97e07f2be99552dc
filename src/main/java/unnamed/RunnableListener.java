/*
 * State listener that runs its task once a transition ends, whether it completes or is cancelled;
 * stop, failure, reset and resume events are ignored.
 */
package unnamed;

public final class RunnableListener implements StateListener2 {
    public final TaskRunnable2 runnable;

    public RunnableListener(TaskRunnable2 runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onPrepared(Transition2 transition2) {
        throw null;
    }

    @Override
    public final void onStopped() {
    }

    @Override
    public final void onCompleted(Transition2 transition2) {
        this.runnable.run();
    }

    @Override
    public final void onFailed(Transition2 transition2) {
    }

    @Override
    public final void onCancelled(Transition2 transition2) {
        // Cancellation reuses onCompleted, so the task runs in this case too.
        onCompleted(transition2);
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onResumed(Transition2 transition2) {
    }
}
