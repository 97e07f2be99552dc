// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** A program that draws its input unchanged. */
public class PassthroughShaderProgram extends BaseGlShaderProgram {

    public static void a(PassthroughShaderProgram program, Exception e) {
        BaseGlShaderProgram.a(program, e);
    }

    public static void b(VideoFrameProcessingException e) {
        BaseGlShaderProgram.c(e);
    }
}
