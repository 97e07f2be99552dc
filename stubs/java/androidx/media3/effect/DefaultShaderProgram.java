// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import android.graphics.Matrix;

/** The default program, which applies matrix transformations. */
public class DefaultShaderProgram extends BaseGlShaderProgram {

    /** The transformation of a frame with no effect: a new identity matrix. */
    public static Matrix d(long presentationTimeUs) {
        return new Matrix();
    }
}
