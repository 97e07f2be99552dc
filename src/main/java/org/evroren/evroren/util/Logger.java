package org.evroren.evroren.util;

import android.util.Log;

/**
 * Writes the engine's log lines, a message followed by its arguments, to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    private static String format(String message, Object[] arguments) {

        StringBuilder sb = new StringBuilder(message == null ? "" : message);
        if (arguments != null) {
            for (Object argument : arguments) {
                sb.append(' ');
                sb.append(argument);
            }
        }
        return sb.toString();
    }

    public static void error(String tag, String message, Object[] arguments) {

        Log.e(tag, format(message, arguments));
    }

    public static void info(String message) {

        Log.i("Evroren", message);
    }
}
