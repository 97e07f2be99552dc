/*
 * Runs a Callable at most once and completes a CallableFutureTask with its result or its thrown
 * error. The inherited atomic reference holds the run state: null before start, the running Thread
 * during the call, and DONE after it. Only the first run() that swaps null for its own thread
 * makes the call. Before publishing, the runner swaps its thread for DONE; if the state has been
 * replaced, interruptRunner waits until it is neither an OwnableRunnable nor INTERRUPTING.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

public final class AsyncFutureTask extends AtomicReference
        implements Runnable {
    /**
     * End state set by the runner; it is a separate instance from INTERRUPTING, so the two are
     * told apart by identity, not by their byte.
     */
    public static final SentinelState DONE = new SentinelState((byte) 1);

    public static final SentinelState INTERRUPTING = new SentinelState((byte) 1);

    public final byte kind;
    public final CallableFutureTask future;
    public final Object callable;

    public AsyncFutureTask(CallableFutureTask future, Callable callable) {
        this.kind = 1;
        this.future = future;
        if (callable == null) {
            throw new NullPointerException();
        } else {
            this.callable = callable;
        }
    }

    public final void setResult(Object result) {
        this.future.set(result);
    }

    @Override
    public final void run() {
        Thread runner = Thread.currentThread();
        // Any other thread, or a repeated call to run(), finds a non-null state and does nothing.
        if (this.compareAndSet(null, runner)) {
            boolean done = this.future.isDone();
            if (done) {
                if (!this.compareAndSet(runner, DONE)) {
                    this.interruptRunner(runner);
                }

            } else {
                Object result = null;
                try {
                    result = ((Callable) this.callable).call();
                } catch (Throwable error) {
                    try {
                        if (error instanceof InterruptedException) {
                            // Sets the interrupt flag again, since it was cleared when
                            // InterruptedException was thrown.
                            Thread.currentThread().interrupt();
                        }
                    } catch (Throwable inner) {
                        if (!this.compareAndSet(runner, DONE)) {
                            this.interruptRunner(runner);
                        }

                        if (!done) {
                            this.setResult(null);
                        }

                        throw inner;
                    }

                    // In both the error and the success path, the state leaves the runner before
                    // the future completes.
                    if (!this.compareAndSet(runner, DONE)) {
                        this.interruptRunner(runner);
                    }

                    if (!done) {
                        this.future.setException(error);
                    }

                    return;
                }

                if (!this.compareAndSet(runner, DONE)) {
                    this.interruptRunner(runner);
                }

                if (!done) {
                    this.setResult(result);
                }

            }
        }
    }

    // Waits, first spinning and then parking, while the runner is still being interrupted.
    public final void interruptRunner(Thread runner) {
        Runnable state = (Runnable) this.get();
        OwnableRunnable blocker = null;
        boolean restoreInterrupt = false;
        int spinCount = 0;

        while (true) {
            boolean isBlocker = state instanceof OwnableRunnable;
            if (!isBlocker && state != INTERRUPTING) {
                if (restoreInterrupt) {
                    runner.interrupt();
                }

                return;
            }

            if (isBlocker) {
                blocker = (OwnableRunnable) state;
            }

            ++spinCount;
            // For the first 1000 rounds the thread only yields. After that it parks, first
            // swapping the state it saw for INTERRUPTING if it is not that already.
            if (spinCount > 1000) {
                if (state == INTERRUPTING || this.compareAndSet(state, INTERRUPTING)) {
                    // Thread.interrupted() clears the flag so that park() is not cut short by it.
                    // The flag is remembered and set again on runner before returning.
                    restoreInterrupt = Thread.interrupted() || restoreInterrupt;
                    LockSupport.park(blocker);
                }
            } else {
                Thread.yield();
            }

            state = (Runnable) this.get();
        }
    }

    @Override
    public final String toString() {
        Runnable state = (Runnable) this.get();
        String status;
        if (state == DONE) {
            status = "running=[DONE]";
        } else if (state instanceof OwnableRunnable) {
            status = "running=[INTERRUPTED]";
        } else if (state instanceof Thread) {
            status = "running=[RUNNING ON " + ((Thread) state).getName() + "]";
        } else {
            status = "running=[NOT STARTED YET]";
        }

        StringBuilder builder = StringUtils.builderOf(status, ", ");
        String description = ((Callable) this.callable).toString();

        return builder.append(description).toString();
    }
}
