package unnamed;

import java.util.concurrent.Executor;

/**
 * A listener that reacts to nothing; built with an executor, it hands the tasks it gets to it.
 */
public final class NoOpListener implements Executor {
    public final Executor executor;
    public final byte kind;

    public NoOpListener() {
        this(null, (byte) 0);
    }

    public NoOpListener(Executor executor, byte kind) {
        this.executor = executor;
        this.kind = kind;
    }

    /**
     * Without an executor the task is dropped, as this listener does nothing of its own.
     */
    @Override
    public void execute(Runnable command) {
        if (executor != null) {
            executor.execute(command);
        }
    }
}
