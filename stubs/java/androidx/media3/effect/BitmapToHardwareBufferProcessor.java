// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import android.hardware.HardwareBuffer;

import androidx.media3.common.video.SyncFenceWrapper;

import java.util.ArrayDeque;

/** Copies bitmaps into hardware buffers; keeps the buffers handed back for reuse. */
public final class BitmapToHardwareBufferProcessor {
    public final ArrayDeque<HardwareBuffer> freeBuffers = new ArrayDeque<>();
    public Exception error;

    /** A buffer handed back: free for reuse once its fence is signalled. */
    public static void m(HardwareBuffer buffer, SyncFenceWrapper fence, BitmapToHardwareBufferProcessor processor) {
        synchronized (processor.freeBuffers) {
            processor.freeBuffers.add(buffer);
        }
    }

    /** An output frame handed back releases the input frame it was made from. */
    public static void o(HardwareBufferFrame inputFrame, HardwareBufferFrame outputFrame, SyncFenceWrapper fence) {
        inputFrame.release(fence);
    }

    public static void g(BitmapToHardwareBufferProcessor processor, IllegalStateException e) {
        processor.error = e;
    }
}
