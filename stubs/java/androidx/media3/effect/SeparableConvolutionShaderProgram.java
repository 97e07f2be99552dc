// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.GlUtil;

/** A program that applies a separable convolution in two passes. */
public class SeparableConvolutionShaderProgram extends BaseGlShaderProgram {

    public static void a(SeparableConvolutionShaderProgram program, GlUtil.GlException e, long presentationTimeUs) {
        BaseGlShaderProgram.a(program, e, presentationTimeUs);
    }

    public static void b(VideoFrameProcessingException e) {
        BaseGlShaderProgram.c(e);
    }
}
