package unnamed;

import android.os.Process;

/**
 * Runs a task on its thread after lowering the thread to background priority (kind 0).
 */
public final class RunnableWrapper implements Runnable {
    public final Runnable target;
    public final byte kind;

    public RunnableWrapper(Runnable target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        target.run();
    }
}
