package unnamed;

import android.util.Log;

/**
 * Reports an error that should not happen: a broken assumption of the code, with its cause.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(String message) {
        Log.e(TAG, message, new IllegalStateException(message));
    }

    public static void report(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    /**
     * Reports the subject that breaks the assumption, between the prefix and the suffix.
     */
    public static void report(Object subject, String suffix, String prefix) {
        report(prefix + subject + suffix);
    }

    /**
     * Reports the subject that breaks the assumption, after the prefix.
     */
    public static void report(Object subject, String prefix) {
        report(prefix + subject);
    }
}
