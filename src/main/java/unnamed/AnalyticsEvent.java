/*
 * Packages the arguments of one analytics callback so a ListenerSet can deliver them later: the
 * constructor stores the event time, window index, position, duration and a type byte, and invoke
 * hands them with the listener to a static DefaultAnalyticsCollector method picked by that byte.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent implements ListenerSet.Event {

    public final byte eventType;
    public final long positionMs;
    public final long durationMs;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;

    public AnalyticsEvent(AnalyticsListener.EventTime eventTime, int windowIndex, long positionMs, long durationMs, byte eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void invoke(Object listener) {
        // Only type 0 goes to c; every other byte value goes to g0.
        switch (this.eventType) {
            case 0:
                DefaultAnalyticsCollector.c(this.eventTime, this.windowIndex, this.positionMs, this.durationMs, (AnalyticsListener) listener);
                break;
            default:
                DefaultAnalyticsCollector.g0(this.eventTime, this.windowIndex, this.positionMs, this.durationMs, (AnalyticsListener) listener);
        }

    }
}
