/*
 * Gathers the ActivityManager, the display metrics and a size multiplier for a context. The
 * multiplier starts from a default set once per process by API level and drops to 0 on low-RAM
 * devices running API 26 or later.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemorySizeCalculator {
    public static final int DEFAULT_MULTIPLIER;
    public final ActivityManager activityManager;
    public final Context context;
    public float multiplier = DEFAULT_MULTIPLIER;
    public final TypedHolder displayInfo;

    static {
        int i;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            i = 4;
        } else {
            i = 1;
        }
        DEFAULT_MULTIPLIER = i;
    }

    public MemorySizeCalculator(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.displayInfo = new TypedHolder(context.getResources().getDisplayMetrics(), (byte) 11);
        // The low-RAM check runs only on API 26 and later, so low-RAM devices on older versions
        // keep the default of 4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.activityManager.isLowRamDevice()) {
            this.multiplier = 0.0f;
        }
    }
}
