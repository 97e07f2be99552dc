// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

/** Writes video frames to an output. */
public interface FrameWriter {

    /** Tells whether a format can be written. */
    interface Info {
        boolean isSupported(androidx.media3.common.Format format, long maxBitrateBps);
    }
}
