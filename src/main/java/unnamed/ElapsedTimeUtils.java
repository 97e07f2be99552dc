/*
 * Gives the milliseconds since a start read from SystemClock.elapsedRealtimeNanos; for example, a
 * 2,500,000 ns gap times one millionth gives 2.5 ms.
 */
package unnamed;

import android.os.SystemClock;

public abstract class ElapsedTimeUtils {
    public static final double NANOS_TO_MILLIS = 1D / Math.pow(10, 6);

    public static final int DEFAULT_VALUE = 0;

    public static double elapsedMillis(final long startTimeNanos) {
        return (SystemClock.elapsedRealtimeNanos() - startTimeNanos) * NANOS_TO_MILLIS;
    }
}
