/*
 * Adds scheduling to ExecutorServiceWrapper by wrapping each task in a future task, handing that
 * to the wrapped scheduler and returning a ScheduledListenableFuture that pairs the wrapped task
 * with the scheduler's own future. One-shot tasks use CallableFutureTask and periodic tasks use
 * TaskFutureTask. The same delegate is stored both here and in the parent.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorWrapper extends ExecutorServiceWrapper implements ScheduledExecutorService {

    @NonNull
    public final ScheduledExecutorService scheduledDelegate;

    public ScheduledExecutorWrapper(@NonNull ScheduledExecutorService delegate) {

        super(delegate);

        scheduledDelegate = delegate;
    }

    //
    // Override ScheduledExecutorService methods
    //

    @Override
    public final void close() {

        // Closing goes through ExecutorUtils.shutdownAndAwait with this wrapper rather than with
        // the delegate directly.
        ExecutorUtils.shutdownAndAwait(this);
    }

    @Override
    @NonNull
    public final ScheduledFuture<?> schedule(@NonNull Runnable runnable, long delay, @NonNull TimeUnit timeUnit) {

        // Executors.callable adapts the Runnable to a Callable that returns null, so the one-shot
        // Runnable and Callable forms share CallableFutureTask.
        CallableFutureTask callableFutureTask = new CallableFutureTask(Executors.callable(runnable, null));

        ScheduledFuture<?> scheduledFuture = scheduledDelegate.schedule(callableFutureTask, delay, timeUnit);

        return new ScheduledListenableFuture(callableFutureTask, scheduledFuture);
    }

    @Override
    @NonNull
    public final ScheduledFuture<?> scheduleAtFixedRate(@NonNull Runnable runnable, long delay, long period, @NonNull TimeUnit timeUnit) {

        TaskFutureTask futureTask = new TaskFutureTask(runnable);

        // The delegate runs this same task object each period; delay and period pass through
        // unchanged.
        ScheduledFuture<?> scheduledFuture = scheduledDelegate.scheduleAtFixedRate(futureTask, delay, period, timeUnit);

        return new ScheduledListenableFuture(futureTask, scheduledFuture);
    }

    @Override
    @NonNull
    public final ScheduledFuture<?> scheduleWithFixedDelay(@NonNull Runnable runnable, long delay, long period, @NonNull TimeUnit timeUnit) {

        TaskFutureTask futureTask = new TaskFutureTask(runnable);

        // Here the period is the gap between the end of one run and the start of the next, as
        // ScheduledExecutorService defines it.
        ScheduledFuture<?> scheduledFuture = scheduledDelegate.scheduleWithFixedDelay(futureTask, delay, period, timeUnit);

        return new ScheduledListenableFuture(futureTask, scheduledFuture);
    }

    @Override
    @NonNull
    public final <R> ScheduledFuture<R> schedule(@NonNull Callable<R> callable, long delay, @NonNull TimeUnit timeUnit) {

        CallableFutureTask futureTask = new CallableFutureTask(callable);

        ScheduledFuture scheduledFuture = scheduledDelegate.schedule(futureTask, delay, timeUnit);

        return new ScheduledListenableFuture(futureTask, scheduledFuture);
    }
}
