package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaLoadData;

/**
 * Event passed to each listener in a set, carrying the same time and load data. kind 0 routes to
 * DefaultAnalyticsCollector.I, and any other value routes to q0.
 */
public final class MediaLoadEvent implements ListenerSet.Event {

    public final byte kind;

    public final AnalyticsListener.EventTime time;

    public final MediaLoadData loadData;

    public MediaLoadEvent(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, byte kind) {
        super();

        this.kind = kind;
        this.time = eventTime;
        this.loadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object variable) {
        switch (kind) {
            case 0: {
                AnalyticsListener analyticsListener = (AnalyticsListener) variable;
                DefaultAnalyticsCollector.I(this.time, this.loadData, analyticsListener);
                break;
            }
            default: {
                AnalyticsListener analyticsListener = (AnalyticsListener) variable;
                DefaultAnalyticsCollector.q0(this.time, this.loadData, analyticsListener);
                break;
            }
        }
    }
}
