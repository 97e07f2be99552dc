/*
 * Adapts one analytics callback into a ListenerSet event. The constructor captures an event time,
 * a session id and two millisecond values. invoke passes them, together with the listener it is
 * given, to one of two static DefaultAnalyticsCollector methods chosen by kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker2
    implements ListenerSet.Event
{
    /**
     * Picks the dispatch target: 0 calls a0, and any other value calls d.
     */
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final String sessionId;
    public final long positionMs;
    public final long totalMs;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, String sessionId, long positionMs, long totalMs, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.sessionId = sessionId;
        this.positionMs = positionMs;
        this.totalMs = totalMs;
    }

    /**
     * Runs once for each registered listener, and casts each one to AnalyticsListener, so a
     * listener of another type throws ClassCastException.
     */
    @Override
    public final void invoke(Object listener) {
        switch(this.kind) {
            case 0:
                DefaultAnalyticsCollector.a0(this.eventTime, this.sessionId, this.positionMs, this.totalMs, (AnalyticsListener)listener);
                return;
            default:
                DefaultAnalyticsCollector.d(this.eventTime, this.sessionId, this.positionMs, this.totalMs, (AnalyticsListener)listener);
        }
    }
}
