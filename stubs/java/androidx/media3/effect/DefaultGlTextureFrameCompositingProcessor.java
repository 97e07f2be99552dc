// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.util.GlUtil;

/** Draws several GL texture frames into one. */
public final class DefaultGlTextureFrameCompositingProcessor {

    /** The GL program that draws the frames; holds the frame buffer it draws into. */
    public static final class CompositorGlProgram {
        public int fboId = -1;

        public void release() throws GlUtil.GlException {
            if (fboId != -1) {
                GlUtil.deleteFbo(fboId);
                fboId = -1;
            }
        }
    }
}
