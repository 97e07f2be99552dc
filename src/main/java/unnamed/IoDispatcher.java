package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class IoDispatcher extends DispatcherBase implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    public static final CoroutineDispatcher dispatcher;

    static {
        // The blocks run on a pool that grows as needed, at most parallelism of them at once.
        Executor pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "Dispatchers.IO");
            thread.setDaemon(true);
            return thread;
        });
        CoroutineDispatcher main = new CoroutineDispatcher() {
            @Override
            public void dispatch(Pipeline context, Runnable block) {
                pool.execute(block);
            }
        };
        int processors = Runtime.getRuntime().availableProcessors();
        // At least 64 threads, or the processor count when it is larger
        int parallelism = 64 >= processors ? 64 : processors;

        // The kotlinx.coroutines.io.parallelism system property can replace the computed default.
        dispatcher = main.limitedParallelism(Integer.getInteger("kotlinx.coroutines.io.parallelism", parallelism));
    }

    // Prevent calls on Dispatchers.IO
    public void close() {
        // Always throws, so the shared IO dispatcher can never be closed.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    public void execute(Runnable command) {
        // Every command goes through dispatch with the empty context.
        dispatch(EmptyContext.INSTANCE, command);
    }

    public String toString() {
        return "Dispatchers.IO";
    }
}
