// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import androidx.media3.common.video.AsyncFrame;
import androidx.media3.common.video.SyncFenceWrapper;

import java.util.ArrayDeque;

/** Hands packets of frames on to a frame processor; frames wait in a queue until their fence is signalled. */
public final class PacketConsumerToFrameProcessorAdapter {
    public final ArrayDeque<AsyncFrame> queued = new ArrayDeque<>();
    public Exception error;

    /** An error of the consumer. */
    public static void f(PacketConsumerToFrameProcessorAdapter adapter, Exception e) {
        if (adapter.error == null) {
            adapter.error = e;
        }
    }

    /** An error of the processor. */
    public static void g(PacketConsumerToFrameProcessorAdapter adapter, Exception e) {
        f(adapter, e);
    }

    /** A frame handed to the processor: queued with its fence. */
    public static void m(PacketConsumerToFrameProcessorAdapter adapter, AsyncFrame frame, SyncFenceWrapper fence) {
        synchronized (adapter.queued) {
            adapter.queued.add(fence == frame.fence ? frame : new AsyncFrame(frame.frame, fence));
        }
    }

    /** A frame handed back by the processor: off the queue, its fence signalled. */
    public static void o(PacketConsumerToFrameProcessorAdapter adapter, AsyncFrame frame, SyncFenceWrapper fence) {
        synchronized (adapter.queued) {
            adapter.queued.remove(frame);
        }
        if (fence != null) {
            fence.signal();
        }
    }
}
