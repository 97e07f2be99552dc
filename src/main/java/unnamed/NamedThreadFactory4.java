package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Type 0 gives a thread at maximum priority; every other type a plain thread. All are named
 * threadName.
 */
public final class NamedThreadFactory4 implements ThreadFactory {

    public final byte type;
    public final String threadName;

    public NamedThreadFactory4(String threadName, byte type) {
        this.type = type;
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        byte type = this.type;
        String str = threadName;
        switch (type) {
            case 0:
                Thread thread = new Thread(runnable, str);
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            case 1:
                return new Thread(runnable, str);
        }
        return new Thread(runnable, str);
    }
}
