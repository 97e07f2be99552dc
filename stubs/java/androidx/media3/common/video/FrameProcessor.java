// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

/** Processes video frames. */
public interface FrameProcessor {

    /** Told when the processor can take frames again. */
    interface Listener {
        void onWakeup();
    }
}
