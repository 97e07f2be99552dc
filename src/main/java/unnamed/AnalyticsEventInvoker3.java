/*
 * Packages one analytics callback so a listener set can deliver it to each listener later. It
 * captures the event time plus an int and a long. invoke then forwards them, with the listener, to
 * one of two static DefaultAnalyticsCollector methods. The constructor's parameter order picks the
 * method, and both calls pass the int before the long.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker3 implements ListenerSet.Event {
    public final byte type;

    public final AnalyticsListener.EventTime eventTime;
    public final int intValue;
    public final long longValue;

    public AnalyticsEventInvoker3(AnalyticsListener.EventTime eventTime, int intValue, long longValue) {
        this.type = 0;
        this.eventTime = eventTime;
        this.intValue = intValue;
        this.longValue = longValue;
    }

    /**
     * Fills the same fields as the other constructor. Only the swapped parameter order, which lets
     * the two overloads coexist, selects type 1.
     */
    public AnalyticsEventInvoker3(AnalyticsListener.EventTime eventTime, long longValue, int intValue) {
        this.type = 1;
        this.eventTime = eventTime;
        this.longValue = longValue;
        this.intValue = intValue;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.type) {
            case 0:
                DefaultAnalyticsCollector.u(this.eventTime, this.intValue, this.longValue, (AnalyticsListener) obj);
                return;
            // Any type other than 0 lands here; the constructors only ever set 1.
            default:
                DefaultAnalyticsCollector.Q(this.eventTime, this.intValue, this.longValue, (AnalyticsListener) obj);
                return;
        }
    }
}
