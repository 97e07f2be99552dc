/*
 * Wraps an AsyncFutureTask as a Runnable whose run does nothing. setOwner records the owning
 * thread through AbstractOwnableSynchronizer, and toString shows the wrapped task.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnableRunnable extends AbstractOwnableSynchronizer implements Runnable {

    public final AsyncFutureTask task;

    public OwnableRunnable(AsyncFutureTask task) {

        this.task = task;
    }

    public final void setOwner(Thread thread) {

        setExclusiveOwnerThread(thread);
    }

    @Override
    public final void run() {

    }

    @Override
    public final String toString() {

        return task.toString();
    }
}
