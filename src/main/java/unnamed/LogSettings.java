package unnamed;

import android.util.Log;

/**
 * The least important level that the app writes to the log.
 */
public final class LogSettings {
    public static volatile int level = Log.INFO;

    private LogSettings() {
    }
}
