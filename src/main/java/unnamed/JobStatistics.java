package unnamed;

import android.content.Context;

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
}
