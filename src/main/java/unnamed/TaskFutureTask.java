package unnamed;

/**
 * A future that runs the wrapped task and records any failure as its exception.
 */
public final class TaskFutureTask extends BaseOptions implements Runnable {
    public final Runnable task;

    public TaskFutureTask(Runnable runnable) {
        // Throws NullPointerException at construction for a null task.
        runnable.getClass();
        task = runnable;
    }

    @Override
    public final String pendingToString() {
        return "task=[" + task + "]";
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable throwable) {
            // The failure is recorded on the future and rethrown to the running thread.
            setException(throwable);
            throw throwable;
        }
    }
}
