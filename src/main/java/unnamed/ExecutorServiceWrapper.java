/*
 * Executor service that forwards running and lifecycle calls to a wrapped ExecutorService while
 * building its own futures. Every submit overload goes through AbstractExecutorService. That asks
 * newTaskFor for a CallableFutureTask and then calls execute, which passes the task to the
 * delegate. Shutdown, termination checks and waiting all go to the delegate.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class ExecutorServiceWrapper extends AbstractExecutorService implements ListeningExecutorService, AutoCloseable {
    public final ExecutorService delegate;

    @Override
    public final void execute(Runnable command) {
        this.delegate.execute(command);
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    public ExecutorServiceWrapper(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() {
        // Closing hands the shutdown-and-wait sequence to ExecutorUtils, passing this wrapper
        // rather than the delegate.
        ExecutorUtils.shutdownAndAwait(this);
    }

    public final DelegateFuture submitRunnable(Runnable task) {
        // The cast succeeds only if the CallableFutureTask built by newTaskFor is a
        // DelegateFuture; the same holds for every submit overload below.
        return (DelegateFuture) super.submit(task);
    }

    public final DelegateFuture submitCallable(Callable task) {
        return (DelegateFuture) super.submit(task);
    }

    @Override
    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
        // Executors.callable adapts the runnable so the future yields the given value once it
        // finishes. For example, submit(task, "ok") completes with "ok".
        return new CallableFutureTask(Executors.callable(runnable, value));
    }

    @Override
    public final void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return this.delegate.shutdownNow();
    }

    @Override
    public final Future submit(Runnable task) {
        return (DelegateFuture) super.submit(task);
    }

    @Override
    public final String toString() {
        return super.toString() + "[" + this.delegate + "]";
    }

    @Override
    public final Future submit(Runnable runnable, Object value) {
        return (DelegateFuture) super.submit(runnable, value);
    }

    @Override
    public final Future submit(Callable callable) {
        return (DelegateFuture) super.submit(callable);
    }

    @Override
    public final RunnableFuture newTaskFor(Callable callable) {
        return new CallableFutureTask(callable);
    }
}
