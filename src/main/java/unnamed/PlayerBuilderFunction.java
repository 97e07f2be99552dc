/*
 * Turns a stored AnalyticsCollector into a ResultFunction that takes a Clock. Action 0 calls one
 * static ExoPlayer.Builder helper, any other value calls another, and the helper's result is
 * returned.
 */
package unnamed;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

public final class PlayerBuilderFunction implements ResultFunction {

    public final byte action;
    public final AnalyticsCollector collector;

    public PlayerBuilderFunction(AnalyticsCollector analyticsCollector, byte i) {
        this.action = i;
        this.collector = analyticsCollector;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.action) {
            case 0:
                // The input must be a Clock, or the cast throws.
                return ExoPlayer.Builder.r(this.collector, (Clock) obj);
            default:
                return ExoPlayer.Builder.o(this.collector, (Clock) obj);
        }
    }
}
