/*
 * Base for operations that apply a matrix to a path, each holding its own Matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class MatrixPathOp {
    public final Matrix matrix = new Matrix();

    public abstract void applyTo(Matrix matrix, Path path);
}
