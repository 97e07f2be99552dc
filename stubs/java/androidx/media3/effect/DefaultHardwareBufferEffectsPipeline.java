// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import java.util.ArrayList;
import java.util.List;

/** A pipeline of effects on hardware buffer frames; with no effect a frame passes through unchanged. */
public final class DefaultHardwareBufferEffectsPipeline {
    private static final List<DefaultHardwareBufferEffectsPipeline> OPEN = new ArrayList<>();
    public boolean released;

    public DefaultHardwareBufferEffectsPipeline() {
        synchronized (OPEN) {
            OPEN.add(this);
        }
    }

    /** Releases every pipeline still open. */
    public static void a() {
        synchronized (OPEN) {
            for (DefaultHardwareBufferEffectsPipeline pipeline : OPEN) {
                pipeline.released = true;
            }
            OPEN.clear();
        }
    }

    /** Releases the given pipeline; anything else holds no pipeline of this stand-in. */
    public static void b(Object holder) {
        if (holder instanceof DefaultHardwareBufferEffectsPipeline) {
            DefaultHardwareBufferEffectsPipeline pipeline = (DefaultHardwareBufferEffectsPipeline) holder;
            pipeline.released = true;
            synchronized (OPEN) {
                OPEN.remove(pipeline);
            }
        }
    }

    /** The pipeline's functions on frames. */
    public static final class Companion {
        /** Passes the frame through. */
        public static HardwareBufferFrame a(HardwareBufferFrame frame) {
            return frame;
        }
    }
}
