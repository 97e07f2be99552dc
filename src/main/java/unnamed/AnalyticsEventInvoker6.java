/*
 * Wraps one decoder-related analytics event so it can be queued and later delivered to each
 * listener. It holds an event time, a format, a decoder reuse evaluation and a selector byte. When
 * invoke is called, it casts the listener and passes all four values to one of two static
 * DefaultAnalyticsCollector methods.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker6 implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final Format format;
    public final DecoderReuseEvaluation decoderReuseEvaluation;
    public final byte eventType;

    public AnalyticsEventInvoker6(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation, byte eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.format = format;
        this.decoderReuseEvaluation = decoderReuseEvaluation;
    }

    @Override
    public final void invoke(Object obj) {
        // A selector of 0 calls x, and every other byte value calls l, so an unexpected selector
        // still reaches l rather than doing nothing.
        switch (eventType) {
            case 0:
                DecoderReuseEvaluation decoderReuseEvaluation = this.decoderReuseEvaluation;
                // invoke throws ClassCastException when obj is not an AnalyticsListener.
                AnalyticsListener listener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.x(this.eventTime, this.format, decoderReuseEvaluation, listener);
                break;
            default:
                decoderReuseEvaluation = this.decoderReuseEvaluation;
                listener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.l(this.eventTime, this.format, decoderReuseEvaluation, listener);
                break;
        }
    }
}
