/*
 * Carries an analytics EventTime, a long value and a type byte. When a ListenerSet delivers it,
 * invoke casts the listener to AnalyticsListener and passes all three to one of four static
 * DefaultAnalyticsCollector methods, chosen by the byte.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class EventInvoker implements ListenerSet.Event {

    public final byte type;

    public final AnalyticsListener.EventTime eventTime;

    public final long timestamp;

    public EventInvoker(AnalyticsListener.EventTime eventTime, long timestamp, byte type) {
        this.type = type;
        this.eventTime = eventTime;
        this.timestamp = timestamp;
    }  // EventInvoker

    @Override
    public final void invoke(Object listener) {
        // Only 0, 1 and 2 have their own branch; every other byte, negative values included, goes
        // to h.
        switch (this.type) {

            case 0:
                DefaultAnalyticsCollector.V(this.eventTime, this.timestamp, (AnalyticsListener) listener);
                break;
            case 1:
                DefaultAnalyticsCollector.k0(this.eventTime, this.timestamp, (AnalyticsListener) listener);
                break;
            case 2:
                DefaultAnalyticsCollector.j(this.eventTime, this.timestamp, (AnalyticsListener) listener);
                break;
            default:
                DefaultAnalyticsCollector.h(this.eventTime, this.timestamp, (AnalyticsListener) listener);
                break;
        }
    }  // invoke
}  // EventInvoker
