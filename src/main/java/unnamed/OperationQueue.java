package unnamed;

import java.util.concurrent.Executor;

/**
 * The engine-side operations' context and the executor they run on.
 */
public final class OperationQueue {

    public final TwinmeContext database;
    public final Executor executor;

    public OperationQueue(TwinmeContext database, Executor executor) {
        this.database = database;
        this.executor = executor;
    }
}
