// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.util.TimestampConsumer;

/** Changes the times of frames through a map of times. */
public final class TimestampAdjustment {
    public final TimestampMap timestampMap;

    public TimestampAdjustment(TimestampMap timestampMap) {
        this.timestampMap = timestampMap;
    }

    /** Maps an input time to an output time, given to the consumer. */
    public interface TimestampMap {
        void calculateOutputTimeUs(long inputTimeUs, TimestampConsumer outputTimeConsumer);
    }
}
