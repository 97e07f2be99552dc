/*
 * Runs submitted tasks one at a time, in submission order, on a wrapped executor. execute wraps
 * each task in an ActionRunnable and queues it. When no task is active, scheduleNext polls the
 * head of the queue and hands it to the wrapped executor. Later tasks stay queued while active is
 * set.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final Executor executor;

    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();
    @Nullable
    public Runnable active;

    public SerialExecutor(Executor executor) {

        this.executor = executor;
    }

    public final void scheduleNext() {

        // Shares the lock with execute. Java monitors are reentrant, so the call made from inside
        // execute does not deadlock.
        synchronized(lock) {
            SerialExecutor serialExecutor = this;
            // poll returns null on an empty queue, which clears active so the next execute starts
            // at once.
            Runnable runnable = (Runnable) serialExecutor.tasks.poll();
            serialExecutor.active = runnable;
            Runnable runnable1 = serialExecutor.active;
            if (runnable1 != null) {
                serialExecutor.executor.execute(runnable1);
            }
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {

        synchronized(lock) {
            this.tasks.add(new ActionRunnable(this, runnable, (byte) 26));
            // A task starts immediately only when nothing is active; otherwise it waits in the
            // queue.
            if (active == null) {
                scheduleNext();
            }
        }
    }
}
