package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * What the job manager did over a period: its awake and total time, the bytes and packets it sent
 * and received, the clock offset, and the locks held.
 */
public final class JobStatistics {

    public final Context context;
    public final long awakeTime;
    public final long elapsedTime;
    public final long sentBytes;
    public final long receivedBytes;
    public final long sentPackets;
    public final long offset;
    public final long wifiLockCount;
    public final long wakeLockCount;

    public JobStatistics(Context context, long awakeTime, long elapsedTime, long sentBytes, long receivedBytes,
                         long sentPackets, long offset, long wifiLockCount, long wakeLockCount) {
        this.context = context;
        this.awakeTime = awakeTime;
        this.elapsedTime = elapsedTime;
        this.sentBytes = sentBytes;
        this.receivedBytes = receivedBytes;
        this.sentPackets = sentPackets;
        this.offset = offset;
        this.wifiLockCount = wifiLockCount;
        this.wakeLockCount = wakeLockCount;
    }

    /** Runs of the job, those while the app was in front, and those while the device dozed. */
    public long runCount;
    public long interactiveCount;
    public long idleCount;
    /** Tasks waiting in the manager, whether a job is pending, and the works active. */
    public long scheduled;
    public boolean pending;
    public long active;
    /** When the job last ran, and when the next alarm is due. */
    public long lastUseTime;
    public long heartbeat;
    public boolean charging;
    /** The battery level in percent, -1 when unknown. */
    public int batteryLevel = -1;

    /**
     * The app's standby bucket, 0 before Android 9.
     */
    public int getBucket() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        return usageStatsManager == null ? 0 : usageStatsManager.getAppStandbyBucket();
    }

    /**
     * Whether the user restricted the app's background work.
     */
    public boolean isRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    /**
     * Whether the app is exempt from battery optimizations.
     */
    public boolean isPowerWhiteListed() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
