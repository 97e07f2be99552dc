package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The background executor that all search adapters share, created on first use under lock.
 */
public final class ExecutorHolder {
    public static final Object lock = new Object();
    public static ExecutorService executor;

    private ExecutorHolder() {
    }
}
