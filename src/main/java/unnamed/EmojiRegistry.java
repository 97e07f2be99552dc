package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The process-wide emoji state: how far the emoji data has loaded, and the callbacks waiting for
 * it. The load state is 0 while loading, 1 when loaded, 2 after a failure and 3 before any load.
 */
public final class EmojiRegistry {
    private static final Object INSTANCE_LOCK = new Object();
    private static volatile EmojiRegistry instance;

    public final ReentrantReadWriteLock initLock = new ReentrantReadWriteLock();
    public final Set<EmojiInitCallback> initCallbacks = new LinkedHashSet<>();
    public int loadState = 3;

    public static EmojiRegistry get() {
        EmojiRegistry registry = instance;
        if (registry == null) {
            synchronized (INSTANCE_LOCK) {
                registry = instance;
                if (registry == null) {
                    registry = new EmojiRegistry();
                    instance = registry;
                }
            }
        }
        return registry;
    }

    public int getLoadState() {
        this.initLock.readLock().lock();
        try {
            return this.loadState;
        } finally {
            this.initLock.readLock().unlock();
        }
    }
}
