/*
 * Adapts a plain Executor to the dispatcher and delayed-scheduler interfaces. dispatch hands work
 * straight to the executor. scheduleDelayed uses the executor only when it is a
 * ScheduledExecutorService, and otherwise defers to the shared DefaultScheduler. When the executor
 * rejects a task, the job obtained from the pipeline is cancelled with a CancellationException
 * caused by the rejection, and the work still goes to a fallback. Two dispatchers are equal when
 * they wrap the same executor instance.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorDispatcher extends DispatcherBase implements DelayScheduler {

    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {

        this.executor = executor;

        // Under this policy a cancelled delayed task is removed from the queue at once instead of
        // staying there until its delay runs out.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor)
                    .setRemoveOnCancelPolicy(true);
        }
    }

    @Override
    public final void close() {

        Executor executor = this.executor;
        ExecutorService service = null;
        // Only an ExecutorService can be shut down, so closing a dispatcher over a plain Executor
        // does nothing. shutdown lets queued tasks finish but refuses new ones, which then take
        // the rejection paths below.
        if (executor instanceof ExecutorService) {

            service = (ExecutorService) executor;
        }
        if (service != null) {
            service.shutdown();
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Reference equality on the executor matches the identity hash below, so wrappers around
        // equal but distinct executors are not equal.
        return o instanceof ExecutorDispatcher && ((ExecutorDispatcher) o).executor == this.executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final CancelHandle scheduleDelayed(long delayMillis, DelayedRunnable block, Pipeline pipelineDepth) {

        ScheduledFuture future = null;
        Executor executor = this.executor;
        ScheduledExecutorService executorService = null;
        if (executor instanceof ScheduledExecutorService) {

            executorService = (ScheduledExecutorService) executor;
        }

        if (executorService != null) {
            try {

                // schedule throws RejectedExecutionException when the executor refuses the task,
                // for example after shutdown.
                future = executorService.schedule(block, delayMillis, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException rejectedExecutionException) {

                CancellationException cancellationException = new CancellationException("The task was rejected");
                cancellationException.initCause(rejectedExecutionException);
                // The pipeline's MODE_9 entry is the job to cancel. When it is null nothing is
                // cancelled, and future stays null so the fallback below still schedules the task.
                ActiveTask mark = (ActiveTask) pipelineDepth.create(ModeSwitch.MODE_9);
                if (mark != null) {
                    ((JobController) mark).cancel(cancellationException);
                }
            }
        }
        // A non-null future means the executor accepted the task; wrapping it lets the caller
        // cancel it.
        if (future != null) {

            return new FutureHandle(future);
        }
        // Fall back to the shared scheduler when the executor cannot schedule the task.
        return DefaultScheduler.INSTANCE.scheduleDelayed(delayMillis, block, pipelineDepth);
    }

    @Override
    public final void dispatch(Pipeline context, Runnable block) {
        try {

            this.executor.execute(block);
        } catch (RejectedExecutionException rejectedExecutionException) {

            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(rejectedExecutionException);
            // Same cancellation as in scheduleDelayed, after which the block is still run on the
            // IO dispatcher.
            ActiveTask mark = (ActiveTask) context.create(ModeSwitch.MODE_9);
            if (mark != null) {
                ((JobController) mark).cancel(cancellationException);
            }
            // Run the rejected task on the IO dispatcher instead.
            DefaultDispatcher defaultDispatcher = DispatcherHolder.dispatcher;
            IoDispatcher ioExecutor = IoDispatcher.INSTANCE;
            ioExecutor.dispatch(context, block);
        }
    }

    @Override
    public final String toString() {

        return this.executor.toString();
    }
}
