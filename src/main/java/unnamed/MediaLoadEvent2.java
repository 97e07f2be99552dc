/*
 * Packs one media-load analytics event (event time, load info and media data) so a ListenerSet can
 * deliver it to each listener. invoke picks one of two static DefaultAnalyticsCollector methods by
 * the type byte: 0 goes to t, and any other value goes to Z. Both receive the same three values
 * plus the listener cast to AnalyticsListener.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class MediaLoadEvent2 implements ListenerSet.Event {
    /**
     * Selects the target in invoke: 0 for t, and every other value, negative ones included, for Z.
     */
    public final byte type;
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaLoadData;

    public MediaLoadEvent2(AnalyticsListener.EventTime eventTime, LoadEventInfo loadInfo, MediaLoadData mediaLoadData, byte type) {
        this.type = type;
        this.eventTime = eventTime;
        this.loadInfo = loadInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.type) {
            case 0:
                DefaultAnalyticsCollector.t(this.eventTime, this.loadInfo, this.mediaLoadData, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.Z(this.eventTime, this.loadInfo, this.mediaLoadData, (AnalyticsListener) listener);
                return;
        }
    }
}
