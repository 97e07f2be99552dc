package unnamed;

import android.graphics.PointF;

import java.util.List;

/** Keyframe animation of a point (mode 1): between two keyframes the point runs on a straight line. */
public final class SingleFrameAnimation extends FloatAnimation {
    public final byte mode;
    private final PointF point = new PointF();

    public SingleFrameAnimation(List keyframes, byte mode) {
        super(keyframes);
        this.mode = mode;
    }

    @Override
    public final Object getValueAt(Keyframe keyframe, float progress) {
        PointF start = (PointF) keyframe.startValue;
        PointF end = (PointF) keyframe.endValue;
        if (start == null || end == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        point.set(start.x + progress * (end.x - start.x), start.y + progress * (end.y - start.y));
        return point;
    }
}
