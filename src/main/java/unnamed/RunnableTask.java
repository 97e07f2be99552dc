/*
 * DelayedRunnable that delegates run to a wrapped Runnable. Its toString shows the runnable's
 * simple class name, its identity hash in hex, timeMillis, and a Blocking or Non-blocking label
 * taken from the inherited repeating flag.
 */
package unnamed;

public final class RunnableTask extends DelayedRunnable {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long timeMillis, boolean blocking) {
        super(timeMillis, blocking);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }

    @Override
    public final String toString() {
        return "Task[" + this.runnable.getClass().getSimpleName() + '@' + BufferUtils.identityHashHex(this.runnable) + ", " + this.timeMillis + ", " + (this.repeating ? "Blocking" : "Non-blocking") + ']';
    }
}
