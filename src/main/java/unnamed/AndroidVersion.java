/*
 * Computes once, when the class loads, whether the device runs API level 28 (Android 9, Pie) or
 * newer.
 */
package unnamed;

import android.os.Build;

public abstract class AndroidVersion {
    public static final boolean isPieOrNewer;

    static {
        isPieOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
