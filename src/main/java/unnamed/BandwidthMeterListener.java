/*
 * Forwards network-type changes to one of two media3 bandwidth meters, chosen by a kind byte. Kind
 * 0 targets a DefaultBandwidthMeter and any other value targets an ExperimentalBandwidthMeter. The
 * target is cast on every change, so it must match the kind it was built with.
 */
package unnamed;

import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.experimental.ExperimentalBandwidthMeter;

public final class BandwidthMeterListener implements NetworkTypeObserver.Listener {
    public final byte kind;
    public final Object target;

    public BandwidthMeterListener(Object object, byte kind) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void onNetworkTypeChanged(int i) {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                DefaultBandwidthMeter.a((DefaultBandwidthMeter) obj, i);
                return;
            default:
                ExperimentalBandwidthMeter.a((ExperimentalBandwidthMeter) obj, i);
                return;
        }
    }
}
