package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background looper shared by its users; refCount counts them, and the looper is quit under
 * LOCK once none is left.
 */
public final class LooperHolder {
    public static final Object LOCK = new Object();
    public static LooperHolder instance;

    public final Handler handler;
    public int refCount;

    public LooperHolder(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }
}
