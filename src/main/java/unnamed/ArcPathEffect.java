/*
 * Appends an arc to a path in the path's own untransformed coordinates. The path is mapped back
 * through the inverse of the given matrix, the arc is added with the stored oval and angles, and
 * the path is mapped forward again. The oval is a single static RectF shared by every instance and
 * overwritten on each call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcPathEffect extends MatrixPathOp {
    public static final RectF sTempOval = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;
    public ArcPathEffect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    @Override
    public final void applyTo(Matrix matrix2, Path path) {
        Matrix invertedMatrix = this.matrix;
        // The inverse is written into the inherited matrix field, which is reused on every call.
        matrix2.invert(invertedMatrix);
        path.transform(invertedMatrix);
        float left = this.left;
        float top = this.top;
        float right = this.right;
        float bottom = this.bottom;
        RectF rectF = ArcPathEffect.sTempOval;
        rectF.set(left, top, right, bottom);
        float startAngle = this.startAngle;
        float sweepAngle = this.sweepAngle;
        // With forceMoveTo false, the arc is joined to the path's last point by a line instead of
        // starting a new contour.
        path.arcTo(rectF, startAngle, sweepAngle, false);
        // Maps the path back into the caller's coordinate space after the arc is added in local
        // coordinates.
        path.transform(matrix2);
    }
}
