/*
 * Holds an executor, a lock object, a closed flag and a list of pending items; it has no behaviour
 * of its own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class ExecutorQueue {
    public final Executor executor;
    public final Object lock;
    public boolean closed;
    public final ArrayList pending;

    public ExecutorQueue(final Executor executor, QueueCallback callback) {
        lock = new Object();
        pending = new ArrayList();
        this.executor = executor;
    }
}
