// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.util.GlUtil;

/** Processes GL texture frames; keeps its first error. */
public final class DefaultGlFrameProcessor implements GlTextureFrameConsumer.GlTextureFrameProcessor {
    public Exception error;
    public boolean released;

    /** Frees a frame's texture. */
    public static void q(GlTextureFrame frame) throws GlUtil.GlException {
        GlTextureFrame.a(frame.textureInfo);
    }

    public static void o(DefaultGlFrameProcessor processor) {
        processor.close();
    }

    public static void u(DefaultGlFrameProcessor processor, Exception e) {
        if (processor.error == null) {
            processor.error = e;
        }
    }

    @Override
    public void close() {
        released = true;
    }
}
