// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import android.util.Log;

import androidx.media3.common.VideoFrameProcessingException;

/** A shader program that hands its errors to an error listener. */
public abstract class BaseGlShaderProgram implements GlShaderProgram {
    public ErrorListener errorListener = BaseGlShaderProgram::c;
    public long lastErrorTimeUs = -1;

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** Hands an error to the error listener. */
    public static void a(BaseGlShaderProgram program, Exception e) {
        program.errorListener.onError(VideoFrameProcessingException.from(e));
    }

    /** Hands an error met while drawing the frame of the given time to the error listener. */
    public static void a(BaseGlShaderProgram program, Exception e, long presentationTimeUs) {
        program.lastErrorTimeUs = presentationTimeUs;
        program.errorListener.onError(VideoFrameProcessingException.from(e, presentationTimeUs));
    }

    /** Hands an error to the error listener, as it was when it was raised. */
    public static void b(BaseGlShaderProgram program, Exception e) {
        program.errorListener.onError(e instanceof VideoFrameProcessingException
                ? (VideoFrameProcessingException) e : VideoFrameProcessingException.from(e));
    }

    /** The error listener of a program that was given none: logs the error. */
    public static void c(VideoFrameProcessingException e) {
        Log.e("BaseGlShaderProgram", "Error drawing a frame", e);
    }
}
