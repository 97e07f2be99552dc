package unnamed;

import android.util.Base64;

import androidx.core.graphics.ColorUtils;

/**
 * The common base of the holders and events, with the static helpers they share.
 */
public abstract class BaseHolder {

    /**
     * The first length bytes of data in Base64, with the android.util.Base64 flags given.
     */
    public static String encode(int length, int flags, byte[] data) {

        return Base64.encodeToString(data, 0, length, flags);
    }

    /**
     * The colour at fraction (0 to 1) of the way from startColor to endColor, channel by channel.
     */
    public static int interpolate(float fraction, int startColor, int endColor) {

        return ColorUtils.blendARGB(startColor, endColor, fraction);
    }

    /**
     * An exception no handler of the context took goes to the current thread's uncaught handler.
     */
    public static void handleUncaught(Pipeline context, Throwable e) {

        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
    }
}
