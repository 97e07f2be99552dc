// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import android.graphics.Matrix;

/** Conversions of transformation matrices. */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    /** The 4x4 column-major OpenGL matrix of a 3x3 2D transformation. */
    public static float[] getGlMatrixArray(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return new float[] {
            v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], 0, v[Matrix.MPERSP_0],
            v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], 0, v[Matrix.MPERSP_1],
            0, 0, 1, 0,
            v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y], 0, v[Matrix.MPERSP_2]
        };
    }
}
