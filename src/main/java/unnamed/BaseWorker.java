package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * An executor that hands its tasks to the thread pool it is given.
 */
public abstract class BaseWorker implements Executor {

    public volatile ExecutorService delegate;

    @Override
    public void execute(Runnable runnable) {
        delegate.execute(runnable);
    }
}
