// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.video.SyncFenceWrapper;

/** A frame in a hardware buffer that is handed back through its release callback. */
public class HardwareBufferFrame implements androidx.media3.common.video.HardwareBufferFrame {
    public final android.hardware.HardwareBuffer buffer;
    public final long presentationTimeUs;
    public final ReleaseCallback releaseCallback;

    public HardwareBufferFrame(android.hardware.HardwareBuffer buffer, long presentationTimeUs, ReleaseCallback releaseCallback) {
        this.buffer = buffer;
        this.presentationTimeUs = presentationTimeUs;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    /** Hands the frame back; its buffer may be reused once the fence is signalled. */
    public void release(SyncFenceWrapper fence) {
        releaseCallback.release(fence);
    }

    /** Told when a frame is handed back. */
    public interface ReleaseCallback {
        void release(SyncFenceWrapper fence);
    }

    /** The release callback of a frame that owns nothing else: signals the fence itself. */
    public static void a(SyncFenceWrapper fence) {
        if (fence != null) {
            fence.signal();
        }
    }
}
