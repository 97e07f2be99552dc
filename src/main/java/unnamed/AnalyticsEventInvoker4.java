/*
 * Captures an event time and a boolean. Each time a ListenerSet delivers the event to a listener,
 * it forwards both, with that listener, to one of four static DefaultAnalyticsCollector methods
 * chosen by eventType.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker4 implements ListenerSet.Event {

    /**
     * Selects the target in invoke: 0, 1 and 2 each have their own method, and any other value,
     * negative bytes included, goes to the default branch.
     */
    public final byte eventType;

    public final AnalyticsListener.EventTime eventTime;

    public final boolean flag;

    public AnalyticsEventInvoker4(AnalyticsListener.EventTime eventTime, boolean flag, byte eventType) {

        this.eventType = eventType;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object object) {

        switch (this.eventType) {

            case 0:

                // The listener is cast without a check, so a set holding anything but an
                // AnalyticsListener throws ClassCastException here.
                DefaultAnalyticsCollector.F(
                        this.eventTime,

                        this.flag,

                        (AnalyticsListener) object
                );

                break;

            case 1:

                DefaultAnalyticsCollector.M(
                        this.eventTime,

                        this.flag,

                        (AnalyticsListener) object
                );

                break;

            case 2:

                DefaultAnalyticsCollector.t0(
                        this.eventTime,

                        this.flag,

                        (AnalyticsListener) object
                );

                break;

            default:

                DefaultAnalyticsCollector.U(
                        this.eventTime,

                        this.flag,

                        (AnalyticsListener) object
                );
        }
    }
}
