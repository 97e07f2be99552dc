/*
 * Makes threads named "active-resources" that drop to background priority before they run the task
 * they were given.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Makes the background thread that drains the released cache entries. */
public final class CleanupThreadFactory implements ThreadFactory {
    public final byte kind;

    public CleanupThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            // This runs inside the new thread because setThreadPriority changes the calling
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "active-resources");
    }
}
