/*
 * Provides one shared dispatcher, built once in the static initializer, that runs every submitted
 * block on a WorkerPool sized by SchedulerDefaults.
 */
package unnamed;

public final class DefaultDispatcher extends DispatcherBase {

    public static final DefaultDispatcher INSTANCE;

    static {
        final DefaultDispatcher base = new DefaultDispatcher();
        base.dispatcher = new WorkerPool(SchedulerDefaults.CORE_POOL_SIZE, SchedulerDefaults.MAX_POOL_SIZE, SchedulerDefaults.IDLE_TIME, SchedulerDefaults.NAME);
        INSTANCE = base;
    }

    public WorkerPool dispatcher;

    @Override
    public final void dispatch(Pipeline context, Runnable block) {
        // The pipeline context is not used, so every block goes to the same pool.
        dispatcher.submit(block, false);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public final void close() {
        // The shared instance cannot be shut down; every close call throws.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }
}
