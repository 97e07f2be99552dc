// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import androidx.media3.common.video.SyncFenceWrapper;

/** Hands frames written to a frame writer on to a queue of hardware buffer frames. */
public final class FrameWriterToHardwareBufferFrameQueueAdapter {

    /** A frame handed back by the queue: its fence is signalled, the writer may reuse it. */
    public static void a(SyncFenceWrapper fence) {
        if (fence != null) {
            fence.signal();
        }
    }
}
