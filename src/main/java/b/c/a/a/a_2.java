package b.c.a.a;

import android.util.Log;

/**
 * Log sink that writes the connection's log lines to the Android log.
 */
public class a_2 {

    public void a(String tag, String message) {
        Log.d(tag, message);
    }

    public void b(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
