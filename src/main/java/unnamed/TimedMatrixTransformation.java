/*
 * Media3 MatrixTransformation whose matrix is taken from DefaultShaderProgram.d for each frame's
 * presentation time. Frame size and timing stay the same, sampling is linear, and the effect is
 * never treated as a no-op.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLES20;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.Size;
import androidx.media3.effect.BaseGlShaderProgram;
import androidx.media3.effect.DefaultShaderProgram;
import androidx.media3.effect.MatrixTransformation;
import androidx.media3.effect.MatrixUtils;

public final class TimedMatrixTransformation implements MatrixTransformation {
  @Override
  public int getGlTextureMinFilter() {
    return GLES20.GL_LINEAR;
  }

  @Override
  public BaseGlShaderProgram toGlShaderProgram(Context context, boolean useHdr)
      throws VideoFrameProcessingException {
    // Shader program creation is handed to StringUtils with this transformation and the HDR flag.
    return StringUtils.createShaderProgram(this, context, useHdr);
  }

  @Override
  public Size configure(int inputWidth, int inputHeight) {
    return new Size(inputWidth, inputHeight);
  }

  @Override
  public boolean isNoOp(int inputWidth, int inputHeight) {
    // Always false, so every frame runs through the shader even when the matrix is the identity.
    return false;
  }

  @Override
  public Matrix getMatrix(long presentationTimeUs) {
    return DefaultShaderProgram.d(presentationTimeUs);
  }

  @Override
  public float[] getGlMatrixArray(long presentationTimeUs) {
    // The same per-time matrix as getMatrix, converted to a GL float array.
    return MatrixUtils.getGlMatrixArray(DefaultShaderProgram.d(presentationTimeUs));
  }

  @Override
  public long getDurationAfterEffectApplied(long presentationTimeUs) {
    // The effect leaves timestamps unchanged, so the duration after the effect equals the input.
    return presentationTimeUs;
  }
}
