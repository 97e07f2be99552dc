/*
 * Joins a Guava AbstractFuture, which holds the result, listeners and cancellation, with a
 * ScheduledFuture that supplies the delay and ordering. Result and state queries, listener
 * registration and delegate() go to the listenable future, while getDelay and compareTo go to the
 * scheduled one.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ForwardingFuture;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ScheduledListenableFuture extends ForwardingFuture implements ScheduledFuture, DelegateFuture, Future {

    public final AbstractFuture listenableFuture;

    public final ScheduledFuture scheduledFuture;

    public ScheduledListenableFuture(AbstractFuture listenableFuture, ScheduledFuture scheduledFuture) {

        this.listenableFuture = listenableFuture;
        this.scheduledFuture = scheduledFuture;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {

        listenableFuture.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(boolean interrupt) {

        // The scheduled task is cancelled only when cancelling the listenable future succeeds, so
        // a future already finished or cancelled leaves the schedule as it is.
        boolean result = cancelListenable(interrupt);
        if (result) {
            scheduledFuture.cancel(interrupt);
        }
        return result;
    }

    @Override
    public final boolean isCancelled() {

        return listenableFuture.isCancelled();
    }

    @Override
    public final int compareTo(Object object) {

        // The argument must be a Delayed, and ordering follows the scheduled future's delay.
        return scheduledFuture.compareTo((Delayed) object);
    }

    @Override
    public final Future delegate() {

        return listenableFuture;
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {

        return listenableFuture.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {

        return listenableFuture.get(timeout, timeUnit);
    }

    @Override
    public final long getDelay(TimeUnit unit) {

        return scheduledFuture.getDelay(unit);
    }

    @Override
    public final boolean isDone() {

        return listenableFuture.isDone();
    }

    public final boolean cancelListenable(boolean interrupt) {

        return listenableFuture.cancel(interrupt);
    }
}
