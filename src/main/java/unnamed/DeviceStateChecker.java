/*
 * Reports the limits the system places on this app's power use and background work, each by asking
 * a system service through the stored Context. Every check returns a fixed default instead of
 * querying when the API level is too low or the service lookup returns null.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

public class DeviceStateChecker {

    public final Context context;

    public DeviceStateChecker(Context context) {

        this.context = context;
    }

    public final int getStandbyBucket() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                // Zero comes back both below API 28 and when the service is missing, so callers
                // cannot tell those cases apart.
                return 0;
            } else {
                return usageStatsManager.getAppStandbyBucket();
            }
        }
        return 0;
    }

    public final boolean isBackgroundRestricted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            } else {
                return activityManager.isBackgroundRestricted();
            }
        }
        return false;
    }

    public final boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as exempt from battery optimizations, so the app is then
        // treated as unrestricted.
        return powerManager == null || powerManager.isIgnoringBatteryOptimizations(this.context.getPackageName());
    }

    public final boolean isDataSaverEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 3 is RESTRICT_BACKGROUND_STATUS_ENABLED, so only an active Data Saver restriction on
            // this app yields true, while the whitelisted and disabled statuses yield false.
            return connectivityManager != null && connectivityManager.getRestrictBackgroundStatus() == 3;
        }
        return false;
    }

}
