package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * The thread with a looper that runs the camera work of every preview; the previews share one
 * instance and count their references to it under LOCK.
 */
public final class CameraThread extends Thread {

    public static final Object LOCK = new Object();
    public static CameraThread instance;

    public int refCount;
    public final CountDownLatch ready = new CountDownLatch(1);
    public volatile Handler handler;

    public CameraThread() {
        super("CameraThread");
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        // The previews wait on ready before they read the handler.
        ready.countDown();
        Looper.loop();
    }

    /**
     * Drops one reference; the last one stops the thread, and the next preview starts another.
     */
    public static void release(CameraThread thread) {
        synchronized (LOCK) {
            thread.refCount--;
            if (thread.refCount > 0) {
                return;
            }
            if (instance == thread) {
                instance = null;
            }
        }
        thread.handler.getLooper().quitSafely();
    }
}
