package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * The animated path of a shape: its keyframes hold shapes (ShapeData), and the value between two
 * of them moves every point of the first toward the second.
 */
public final class TrimAnimation extends FloatAnimation {
    public final ShapeData tempShapeData = new ShapeData();
    public final Path tempPath = new Path();
    /**
     * The corner radius contents of the same group, which listen to this animation.
     */
    public List cornerContents;

    public TrimAnimation(List keyframes) {
        super(keyframes);
    }

    /**
     * The shapes are matched curve by curve; a curve missing from the end shape stays where the
     * start shape has it.
     */
    @Override
    public Object getValueAt(Keyframe keyframe, float keyframeProgress) {
        ShapeData start = (ShapeData) keyframe.startValue;
        ShapeData end = keyframe.endValue == null ? start : (ShapeData) keyframe.endValue;
        ShapeData shape = tempShapeData;
        shape.closed = start.closed || end.closed;
        shape.startPoint = lerp(start.startPoint, end.startPoint, keyframeProgress);
        shape.curves.clear();
        for (int i = 0; i < start.curves.size(); i++) {
            CubicCurve from = (CubicCurve) start.curves.get(i);
            CubicCurve to = i < end.curves.size() ? (CubicCurve) end.curves.get(i) : from;
            shape.curves.add(new CubicCurve(lerp(from.controlPoint1, to.controlPoint1, keyframeProgress),
                    lerp(from.controlPoint2, to.controlPoint2, keyframeProgress), lerp(from.vertex, to.vertex, keyframeProgress)));
        }
        GeometryUtils.buildPath(shape, tempPath);
        return tempPath;
    }

    public static PointF lerp(PointF from, PointF to, float progress) {
        return new PointF(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress);
    }
}
