/*
 * Schedules each timeout block on one shared single-thread executor and returns a handle that
 * cancels the pending run.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The shared scheduler of timeouts for dispatchers that have none of their own: one daemon thread.
 */
public final class DefaultDelayScheduler implements DelayScheduler {
    public static final DefaultDelayScheduler INSTANCE = new DefaultDelayScheduler();

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DefaultDelayScheduler");
        // A daemon thread doesn't keep the process alive for pending timeouts.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, Pipeline context) {
        // Negative timeouts are clamped to 0, so the block runs as soon as the thread is free.
        ScheduledFuture<?> future = executor.schedule(block, Math.max(0L, timeMillis), TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }
}
