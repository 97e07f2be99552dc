/*
 * Describes one path shape: where it starts, whether it is closed, and the list of curves that
 * follow the start point.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class ShapeData {
    public final ArrayList curves;
    public boolean closed;
    public PointF startPoint;

    public ShapeData() {
        // The no-argument form starts with an empty curve list and a null start point, which are
        // filled in later.
        curves = new ArrayList();
    }

    public ShapeData(PointF startPoint, boolean closed, List curves) {
        this.startPoint = startPoint;
        this.closed = closed;
        // Copies the given list, so adding to or removing from the caller's list later does not
        // change this shape.
        this.curves = new ArrayList(curves);
    }

    @Override
    public final String toString() {
        return "ShapeData{numCurves=" + this.curves.size() + "closed=" + this.closed + "}";
    }
}
