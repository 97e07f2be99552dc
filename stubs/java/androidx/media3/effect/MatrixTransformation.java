// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import android.content.Context;
import android.graphics.Matrix;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.Size;

/** A 2D transformation of each frame, by a matrix that may change with time. */
public interface MatrixTransformation {
    int getGlTextureMinFilter();

    BaseGlShaderProgram toGlShaderProgram(Context context, boolean useHdr) throws VideoFrameProcessingException;

    Size configure(int inputWidth, int inputHeight);

    boolean isNoOp(int inputWidth, int inputHeight);

    Matrix getMatrix(long presentationTimeUs);

    float[] getGlMatrixArray(long presentationTimeUs);

    long getDurationAfterEffectApplied(long presentationTimeUs);
}
