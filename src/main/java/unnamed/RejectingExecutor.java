/*
 * Passes each task to a delegate executor; if the delegate throws RejectedExecutionException, the
 * exception goes to the BaseOptions through setException instead of to the caller.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class RejectingExecutor implements Executor {
    public final Executor delegate;
    public final BaseOptions future;

    public RejectingExecutor(Executor delegate, BaseOptions future) {
        this.delegate = delegate;
        this.future = future;
    }

    @Override
    public final void execute(Runnable r) {
        try {
            this.delegate.execute(r);
        } catch (RejectedExecutionException t) {
            this.future.setException(t);
        }
    }
}
