/*
 * Wraps one analytics callback, made of an event time and a string, as a ListenerSet event so the
 * set can deliver it to each listener it holds. The kind byte chooses which of two static
 * DefaultAnalyticsCollector helpers receives the event time, the string and the listener.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * Passes an event time and a string to an analytics listener; {@code kind} selects the callback.
 */
public final class AnalyticsEventInvoker5 implements ListenerSet.Event {

    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final String name;

    public AnalyticsEventInvoker5(AnalyticsListener.EventTime eventTime, String name, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.name = name;
    }

    @Override
    public void invoke(Object listener) {
        // Only 0 takes the first helper; any other kind, 1 or otherwise, takes the default one.
        switch (kind) {
            case 0: {
                String str = name;
                AnalyticsListener l = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.m(eventTime, str, l);
                return;
            }
            default: {
                String str = name;
                AnalyticsListener l = (AnalyticsListener) listener;
                DefaultAnalyticsCollector.o0(eventTime, str, l);
                return;
            }
        }
    }
}
