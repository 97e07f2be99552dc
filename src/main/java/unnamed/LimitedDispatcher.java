/*
 * Coroutine dispatcher that limits how many tasks from its own queue run at once on an underlying
 * dispatcher. dispatch enqueues the block and, while the running-worker count is below
 * parallelism, claims a slot under the lock and sends one polled task to the underlying dispatcher
 * wrapped in a SwitchTask. pollTask hands out queued work and gives the slot back once the queue
 * is empty. Timeouts are passed to the delegate scheduler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import sun.misc.Unsafe;

public final class LimitedDispatcher extends CoroutineDispatcher implements DelayScheduler {
    /**
     * Both the updater and the raw offset address runningWorkers$volatile: reads go through
     * Unsafe, while increments and decrements go through the updater.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");
    public static final long runningWorkersOffset;
    private volatile int runningWorkers$volatile;
    public final DelayScheduler delegate;
    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    public final LockFreeQueue taskQueue = new LockFreeQueue();
    public final Object lock = new Object();

    static {
        try {
            // A failed field lookup is rethrown unchecked, so class initialization fails.
            runningWorkersOffset = UnsafeAccess.unsafe.objectFieldOffset(LimitedDispatcher.class.getDeclaredField("runningWorkers$volatile"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, Pipeline context) {
        return this.delegate.invokeOnTimeout(timeMillis, block, context);
    }

    @Override
    public final void dispatch(Pipeline context, Runnable block) {
        Unsafe unsafe = UnsafeAccess.unsafe;
        this.taskQueue.addTask(block);
        long offset = runningWorkersOffset;
        // Unlocked pre-check only; the recheck under the lock stops two racing dispatches from
        // pushing the count past parallelism.
        if (unsafe.getIntVolatile(this, offset) < this.parallelism) {
            synchronized (this.lock) {
                if (unsafe.getIntVolatile(this, offset) >= this.parallelism) {
                    return;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
            // The polled task need not be block itself. If other workers already drained the
            // queue, pollTask gives the claimed slot back and returns null, so nothing is
            // dispatched.
            Runnable pollTask = pollTask();
            if (pollTask != null) {
                SwitchTask task = new SwitchTask((byte) 10, this, pollTask, false);
                this.dispatcher.dispatch(this, task);
            }
        }
    }

    /**
     * Returns the next queued task while the caller holds a worker slot. On an empty queue it
     * releases the slot under the lock. If a task arrived in the meantime, it reclaims the slot
     * and retries, so a task added after the failed poll, whose dispatch saw the count at the
     * limit, still gets a worker.
     */
    public final Runnable pollTask() {
        while (true) {
            Runnable runnable = (Runnable) this.taskQueue.removeFirstOrNull();
            if (runnable != null) {
                return runnable;
            }
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                if (this.taskQueue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    @Override
    public final String toString() {
        return this.dispatcher + ".limitedParallelism(" + this.parallelism + ')';
    }

    /**
     * The wrapped dispatcher serves as delay scheduler when it implements DelayScheduler;
     * otherwise DefaultDelayScheduler.INSTANCE is used.
     */
    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        DelayScheduler scheduler;
        DelayScheduler ownScheduler = dispatcher instanceof DelayScheduler ? (DelayScheduler) dispatcher : null;
        if (ownScheduler == null) {
            scheduler = DefaultDelayScheduler.INSTANCE;
        } else {
            scheduler = ownScheduler;
        }
        this.delegate = scheduler;
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
