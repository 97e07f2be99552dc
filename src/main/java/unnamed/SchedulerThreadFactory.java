package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the threads of the job manager's executor (mode 1), named so that they show in traces.
 */
public final class SchedulerThreadFactory implements ThreadFactory {

    public final byte mode;

    public SchedulerThreadFactory(byte mode) {
        this.mode = mode;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, mode == 1 ? "evroren-scheduler" : "evroren-worker-" + mode);
        thread.setDaemon(true);
        return thread;
    }
}
