// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

/** A video frame held in a hardware buffer. */
public interface HardwareBufferFrame {
    long getPresentationTimeUs();
}
