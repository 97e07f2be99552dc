package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompat;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The process-wide emoji state: how far the emoji data has loaded, and the callbacks waiting for
 * it. The load state is 0 while loading, 1 when loaded, 2 after a failure and 3 before any load.
 */
public final class EmojiRegistry {
    private static final Object INSTANCE_LOCK = new Object();
    public static volatile EmojiRegistry instance;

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

    /**
     * Waits for the load; a load already over calls back at once on the main thread. Failure and
     * success both call onInitialized.
     */
    public void registerInitCallback(EmojiInitCallback callback) {
        DataKey.checkNotNull(callback, "initCallback cannot be null");
        int state;
        this.initLock.writeLock().lock();
        try {
            state = this.loadState;
            if (state != 1 && state != 2) {
                this.initCallbacks.add(callback);
            }
        } finally {
            this.initLock.writeLock().unlock();
        }
        if (state == 1 || state == 2) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }

    /** The text with its emojis replaced by emoji spans, once the emoji data has loaded; else as it is. */
    public CharSequence process(CharSequence text, int start, int end) {
        if (getLoadState() != 1 || !EmojiCompat.isConfigured()) {
            return text;
        }
        return EmojiCompat.get().process(text, start, end);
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
