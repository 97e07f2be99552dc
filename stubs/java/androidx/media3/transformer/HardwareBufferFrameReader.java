// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** Reads frames into hardware buffers. */
public final class HardwareBufferFrameReader {

    /** Told of an error while a frame is read. */
    public interface Listener {
        void onError(Exception e);
    }
}
