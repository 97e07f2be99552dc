/*
 * Hands descriptor requests to an executor. onRequest wraps a ProcessInvocationExecutor in a
 * DelayedLayoutTask and queues it. The second constructor builds a plain wrapper whose run calls
 * its given task.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class ExecutorTask implements RequestHandler, EventListener2, Runnable {
    public final TwinmeContext manager;
    public final ExecutorService executor;

    public ExecutorTask(TwinmeContext twinmeContext, ExecutorService executorService) {
        manager = twinmeContext;
        executor = executorService;
    }

    @Override
    public final ErrorCode onRequest(DescriptorInfo descriptor) {
        SwitchCallback callback = new SwitchCallback(this, descriptor, (byte) 28);
        TwinmeContext context = this.manager;

        ProcessInvocationExecutor invocation = new ProcessInvocationExecutor(context, descriptor, callback);
        DelayedLayoutTask task = new DelayedLayoutTask(invocation, (byte) 24);
        this.executor.execute(task);

        // Null is returned before the queued work runs, so any outcome arrives later through the
        // callback.
        return null;
    }

    /**
     * Error reports are dropped with no effect.
     */
    @Override
    public final void onError(long requestId, ErrorCode errorCode, String errorParameter) {

    }

    // A task given to run on an executor, and its kind (4: a group put into a space).
    public Runnable task;
    public byte kind;

    public ExecutorTask(Runnable task, byte kind) {
        this.manager = null;
        this.executor = null;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
