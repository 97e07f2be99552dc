// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

/** Takes GL texture frames. */
public interface GlTextureFrameConsumer extends AutoCloseable {
    @Override
    void close() throws Exception;

    /** A consumer that also makes frames. */
    interface GlTextureFrameProcessor extends GlTextureFrameConsumer {
    }
}
