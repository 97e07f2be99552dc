/*
 * Wraps an event time and an exception so that one notification can be queued in a ListenerSet and
 * delivered to each AnalyticsListener later. For every listener, invoke passes the stored pair and
 * that listener to one of four static DefaultAnalyticsCollector methods, chosen by kind. Kinds 0,
 * 1 and 2 each have their own method, and any other value goes to the last one. All three fields
 * are final and set only by the constructor.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final Exception exception;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, Exception exception, byte b) {
        kind = b;
        this.eventTime = eventTime;
        this.exception = exception;
    }

    @Override
    public final void invoke(Object listener) {
        // Each branch casts the listener to AnalyticsListener, so a ListenerSet that holds any
        // other listener type fails here with a ClassCastException.
        switch (kind) {
            case 0: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                Exception exception = this.exception;
                AnalyticsListener listener2 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.C(eventTime, exception, listener2);
                return;
            }
            case 1: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                Exception exception = this.exception;
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.d0(eventTime, exception, analyticsListener);
                return;
            }
            case 2: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                Exception exception = this.exception;
                AnalyticsListener listener3 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.p0(eventTime, exception, listener3);
                return;
            }
            default: {
                AnalyticsListener.EventTime eventTime = this.eventTime;
                Exception exception = this.exception;
                AnalyticsListener listener4 = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.b(eventTime, exception, listener4);
                return;
            }
        }
    }
}
