package unnamed;

import androidx.media3.common.util.Util;

import java.util.concurrent.ThreadFactory;

/**
 * Type 0 gives a plain thread at maximum priority. Type 1 goes to Util.e, and every other value
 * goes to Util.d, all with threadName.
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
                return Util.e(str, runnable);
        }
        return Util.d(str, runnable);
    }
}
