/*
 * Thread factory that wraps each runnable in a SwitchTask and names each thread
 * glide-<name>-thread-<n>, where n comes from a per-factory counter that starts at 0.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCounter;
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(NamedThreadFactory3 threadPriority, String name, boolean daemon) {
        this.threadCounter = new AtomicInteger();
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread result =
                new Thread(
                        new SwitchTask((byte) 8, this, runnable, false) /* target */);
        // getAndIncrement hands out distinct numbers even under concurrent calls; for the name
        // "disk", the first two threads are glide-disk-thread-0 and glide-disk-thread-1.
        result.setName("glide-" + name + "-thread-" + threadCounter.getAndIncrement());
        return result;
    }

    /**
     * Threads of the given name, at the default priority.
     */
    public NamedThreadFactory(String name, boolean daemon) {
        this(null, name, daemon);
    }
}
