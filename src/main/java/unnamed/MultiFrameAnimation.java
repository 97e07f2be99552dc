package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

/**
 * Keyframe animation of a position that follows a curve: between two keyframes the point runs on
 * the cubic whose control points are the keyframe's startPoint and endPoint, taken relative to
 * its start and end values; without them it runs straight.
 */
public final class MultiFrameAnimation extends FloatAnimation {
    private final PointF point = new PointF();
    private final float[] pos = new float[2];
    private final Path path = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();

    public MultiFrameAnimation(List keyframes) {
        super(keyframes);
    }

    @Override
    public final Object getValueAt(Keyframe keyframe, float progress) {
        PointF start = (PointF) keyframe.startValue;
        PointF end = (PointF) keyframe.endValue;
        if (start == null || end == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        PointF cp1 = keyframe.startPoint;
        PointF cp2 = keyframe.endPoint;
        path.reset();
        path.moveTo(start.x, start.y);
        if (cp1 != null && cp2 != null && (cp1.length() != 0 || cp2.length() != 0)) {
            path.cubicTo(start.x + cp1.x, start.y + cp1.y, end.x + cp2.x, end.y + cp2.y, end.x, end.y);
        } else {
            path.lineTo(end.x, end.y);
        }
        pathMeasure.setPath(path, false);
        pathMeasure.getPosTan(progress * pathMeasure.getLength(), pos, null);
        point.set(pos[0], pos[1]);
        return point;
    }
}
