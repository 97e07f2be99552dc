package unnamed;

/**
 * A named unit of work run by the TaskRunner on its queue; execute returns the delay in nanoseconds
 * before it runs again, or -1 to run no more.
 */
public abstract class BackgroundTask {

    public final String name;
    public final boolean cancelable;
    // The queue the task was first scheduled on; a task stays on that queue.
    public TaskQueue queue;
    // When the task is due, in System.nanoTime units; -1 while it is not scheduled.
    public long nextExecuteNanoTime = -1L;

    public BackgroundTask(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long execute();

    public final long runOnce() {
        return execute();
    }

    public final void initQueue(TaskQueue queue) {
        if (this.queue == queue) {
            return;
        }
        if (this.queue != null) {
            throw new IllegalStateException("task is in multiple queues");
        }
        this.queue = queue;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
