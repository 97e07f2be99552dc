package unnamed;

import android.util.Log;

/**
 * The log of the animation loader: a step trace when debugging is on, and warnings.
 */
public final class Logger {
    public static final String TAG = "AnimationLoader";

    private Logger() {
    }

    /**
     * Traces the step of the caller, when debug logging is on for the tag.
     */
    public static void debug() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.d(TAG, stack.length > 1 ? stack[1].toString() : TAG);
        }
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }
}
