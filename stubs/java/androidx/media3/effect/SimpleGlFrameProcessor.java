// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import java.util.ArrayList;
import java.util.List;

/** Queues GL frames and passes them on in order. */
public final class SimpleGlFrameProcessor {
    public final List<Object> pending = new ArrayList<>();
    public final List<Object> done = new ArrayList<>();

    /** Passes one frame to the given output list, once the processor has queued it. */
    public static void m(List output, Object frame, SimpleGlFrameProcessor processor) {
        synchronized (processor.pending) {
            processor.pending.remove(frame);
        }
        output.add(frame);
    }

    /** Queues the frames. */
    public static void q(SimpleGlFrameProcessor processor, List frames) {
        synchronized (processor.pending) {
            processor.pending.addAll(frames);
        }
    }

    /** Takes the frames off the queue as done. */
    public static void g(SimpleGlFrameProcessor processor, List frames) {
        synchronized (processor.pending) {
            processor.pending.removeAll(frames);
            processor.done.addAll(frames);
        }
    }

    /** Drops the frames: off the queue and not done. */
    public static void f(SimpleGlFrameProcessor processor, List frames) {
        synchronized (processor.pending) {
            processor.pending.removeAll(frames);
        }
    }

    /** Makes frames for the processor. */
    public static final class Factory {
        /** A hardware buffer frame goes in as it is. */
        public static Object a(androidx.media3.common.video.HardwareBufferFrame frame) {
            return frame;
        }
    }
}
