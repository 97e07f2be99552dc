/*
 * Holds one cubic segment as two control points and an end vertex, with a text form for logging.
 * The three-argument constructor stores the given points without copying, so later changes to them
 * show through.
 */
package unnamed;

import android.graphics.PointF;

public final class CubicCurve {
    public final PointF controlPoint1;
    public final PointF controlPoint2;
    public final PointF vertex;

    public CubicCurve(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    /**
     * Starts all three points at the origin as new PointF objects owned by this curve.
     */
    public CubicCurve() {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.vertex = new PointF();
    }

    @Override
    public final String toString() {
        PointF vertex = this.vertex;
        Float vertexX = vertex.x;
        Float vertexY = vertex.y;
        PointF cp1 = this.controlPoint1;
        Float cp1X = cp1.x;
        Float cp1Y = cp1.y;
        PointF cp2 = this.controlPoint2;
        // Prints the vertex first, then each control point, to two decimals in the default locale;
        // a vertex at (1, 2.5) prints v=1.00,2.50.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", vertexX, vertexY, cp1X, cp1Y, cp2.x, cp2.y);
    }
}
