/*
 * Keyframe for a moving point that also carries the Path between its start and end points. The
 * path is built at construction from the wrapped keyframe's values and control points. It is a
 * cubic curve when both control points exist and are not both zero-length, and a straight line
 * otherwise.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

public final class PathSegment extends Keyframe {
    public Path path;
    public final Keyframe source;

    public PathSegment(AnimationComposition res, Keyframe keyframe) {
        super(res, (PointF) keyframe.startValue, (PointF) keyframe.endValue, keyframe.interpolator, keyframe.interpolatorX, keyframe.interpolatorY, keyframe.startFrame, keyframe.endFrame);
        source = keyframe;
        this.updatePath();
    }

    public final void updatePath() {
        Object end = this.endValue;
        Object start = this.startValue;
        // When the start and end are the same point, or either is missing, no path is built and
        // path keeps its previous value, which is null right after construction.
        boolean samePoint = end != null && start != null && ((PointF) start).equals(((PointF) end).x, ((PointF) end).y);
        if (start != null && (end = this.endValue) != null && !samePoint) {
            PointF from = (PointF) start;
            PointF to = (PointF) end;
            Keyframe keyframe = this.source;
            PointF controlPoint1 = keyframe.startPoint;
            PointF controlPoint2 = keyframe.endPoint;
            Matrix matrix = new Matrix();
            Path path = new Path();
            path.moveTo(from.x, from.y);
            // Control points are offsets from their ends. With start (10, 20) and control (5, 0),
            // and end (40, 20) and control (-5, 0), the curve controls become (15, 20) and (35,
            // 20).
            if (controlPoint1 != null && controlPoint2 != null && (controlPoint1.length() != 0.0f || controlPoint2.length() != 0.0f)) {
                float x = from.x;
                float f2 = controlPoint1.x + x;
                float f4 = from.y + controlPoint1.y;
                float x1 = to.x;
                float f6 = x1 + controlPoint2.x;
                float y = to.y;
                path.cubicTo(f2, f4, f6, y + controlPoint2.y, x1, y);
            } else {
                path.lineTo(to.x, to.y);
            }
            this.path = path;
        }
    }
}
