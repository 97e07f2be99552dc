package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A future that runs listeners, each on its executor, once it completes.
 */
public interface DelegateFuture extends Future {

    void addListener(Runnable listener, Executor executor);
}
