/*
 * Adapts a Callable to a runnable future. run delegates to an AsyncFutureTask that holds the
 * callable and tracks the running thread in its state. The runner reference is dropped once the
 * task has run or the future completes. When the future is cancelled with interruption, afterDone
 * interrupts the running thread through a compare-and-set handshake on that state.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.locks.LockSupport;

public final class CallableFutureTask extends BaseOptions implements RunnableFuture {

    public volatile AsyncFutureTask runner;

    public CallableFutureTask(Callable callable) {

        this.runner = new AsyncFutureTask(this, callable);
    }

    @Override
    public final void afterDone() {

        super.afterDone();
        if (this.wasInterrupted()) {
            AsyncFutureTask task = this.runner;
            if (task != null) {
                SentinelState currentThread = AsyncFutureTask.INTERRUPTING;
                SentinelState interrupted = AsyncFutureTask.DONE;
                Runnable runnable = (Runnable) task.get();
                if (runnable instanceof Thread) {
                    OwnableRunnable owner = new OwnableRunnable(task);
                    owner.setOwner(Thread.currentThread());
                    // The running thread is first replaced by an owner entry tied to the current
                    // thread, so only one caller gets to interrupt it. If the state changed
                    // meanwhile, the swap fails and nothing is interrupted.
                    if (task.compareAndSet(runnable, owner)) {
                        try {
                            ((Thread) runnable).interrupt();
                        } finally {
                            // The state always ends as DONE. If the value swapped out is
                            // INTERRUPTING instead of the owner entry, another party set it
                            // meanwhile, and the running thread is unparked.
                            if ((Runnable) task.getAndSet(interrupted) == currentThread) {
                                LockSupport.unpark((Thread) runnable);
                            }
                        }
                    }
                }
            }
        }

        // Clearing runner makes pendingToString fall back to the default text and keeps a later
        // afterDone from reaching the task.
        this.runner = null;
    }

    @Override
    public final String pendingToString() {

        AsyncFutureTask task = this.runner;
        return task != null ? "task=[" + task + "]" : super.pendingToString();
    }

    @Override
    public final void run() {

        AsyncFutureTask task = this.runner;
        if (task != null) {
            task.run();
        }

        this.runner = null;
    }

    public CallableFutureTask() {
    }

    /**
     * Its task completes it from outside; the future's own set and setException are protected.
     */
    @Override
    public final boolean set(Object value) {

        return super.set(value);
    }

    @Override
    public final boolean setException(Throwable throwable) {

        return super.setException(throwable);
    }
}
