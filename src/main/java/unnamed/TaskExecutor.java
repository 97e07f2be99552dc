/*
 * Lazily built process-wide TaskExecutor whose delegate is a fixed pool of four threads from
 * NamedThreadFactory("task", true).
 */
package unnamed;

import java.util.concurrent.Executors;

public final class TaskExecutor extends BaseWorker {

    public volatile static TaskExecutor instance = null;

    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        // Double-checked locking: the field is volatile and delegate is set before instance is
        // published, so no caller sees an instance without its pool.
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                TaskExecutor executor = new TaskExecutor();
                executor.delegate = Executors.newFixedThreadPool(4, new NamedThreadFactory("task", true));
                instance = executor;
            }
            return instance;
        }
    }  // getInstance
}
