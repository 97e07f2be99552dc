// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

import android.hardware.HardwareBuffer;

/** A hardware buffer and the time at which it is shown. */
public final class DefaultHardwareBufferFrame implements HardwareBufferFrame {
    public final HardwareBuffer buffer;
    public final long presentationTimeUs;

    public DefaultHardwareBufferFrame(HardwareBuffer buffer, long presentationTimeUs) {
        this.buffer = buffer;
        this.presentationTimeUs = presentationTimeUs;
    }

    @Override
    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }
}
