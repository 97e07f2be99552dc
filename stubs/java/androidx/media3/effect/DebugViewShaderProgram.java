// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** A program that also shows the frames it draws on a debug view. */
public class DebugViewShaderProgram extends BaseGlShaderProgram {

    public static void a(DebugViewShaderProgram program, Exception e, long presentationTimeUs) {
        BaseGlShaderProgram.a(program, e, presentationTimeUs);
    }

    public static void c(VideoFrameProcessingException e) {
        BaseGlShaderProgram.c(e);
    }
}
