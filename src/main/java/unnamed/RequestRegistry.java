package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The requests still running, by key; who waits on the map is woken when the last one ends.
 */
public final class RequestRegistry {
    public static final HashMap pendingTasks = new HashMap();

    private RequestRegistry() {
    }

    public static void onTasksIdle() {
        synchronized (pendingTasks) {
            pendingTasks.notifyAll();
        }
    }

    public static Bitmap decode(InputStream stream, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(stream, null, options);
    }
}
