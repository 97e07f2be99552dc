package unnamed;

import java.util.concurrent.Executor;

public final class IoDispatcher extends DispatcherBase implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    public static final AbstractDispatcher2 dispatcher;

    static {
        Dispatchers main = Dispatchers.INSTANCE;
        int processors = ProcessorInfo.CORES;
        // At least 64 threads, or the processor count when it is larger
        int parallelism = 64 >= processors ? 64 : processors;

        // The kotlinx.coroutines.io.parallelism system property can replace the computed default.
        dispatcher = main.limitedParallelism(SystemProperties.getIntProperty(
                parallelism, 12, "kotlinx.coroutines.io.parallelism"
        ));
    }

    // Prevent calls on Dispatchers.IO
    public void close() {
        // Always throws, so the shared IO dispatcher can never be closed.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    public void execute(Runnable command) {
        // Every command goes through dispatch with NullPointerExceptions2.INSTANCE as its first
        // argument.
        dispatch(NullPointerExceptions2.INSTANCE, command);
    }

    public String toString() {
        return "Dispatchers.IO";
    }
}
