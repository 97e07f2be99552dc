/*
 * Keyframe interpolator for three value types picked by the mode byte: 0 for a CurveTable of float
 * keys and int colors, 1 for a PointF, and 2 for a FloatPair. A single cached object of the
 * matching type is filled in and returned on each call, so a caller that keeps a result must copy
 * it before the next call. Modes 1 and 2 first let the inherited value callback supply the value.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public final class MultiTypeKeyframeEvaluator extends FloatAnimation {
    /**
     * Shared output object: a PointF in mode 1, a FloatPair in mode 2, and a CurveTable in mode 0
     * or any other mode.
     */
    public final Object cache;
    public final byte mode;

    public MultiTypeKeyframeEvaluator(List list, byte mode) {
        super(list);
        this.mode = mode;
        switch (mode) {
            case 1:
                this.cache = new PointF();
                return;
            case 2:
                this.cache = new FloatPair();
                return;
            default:
                // The CurveTable cache is sized to the longest start table across all keyframes,
                // e.g. start lengths 2, 4 and 3 give 4 slots, so any shorter table can be padded
                // into it.
                int maxLength = 0;
                for (int index = 0; index < list.size(); index++) {
                    CurveTable curveTable = (CurveTable) ((Keyframe) list.get(index)).startValue;
                    if (curveTable != null) {
                        maxLength = Math.max(maxLength, curveTable.values.length);
                    }
                }
                this.cache = new CurveTable(new float[maxLength], new int[maxLength]);
                return;
        }
    }

    @Override // unnamed.FloatAnimation
    public final Object getValueAt(Keyframe keyframe, float keyframeProgress) {
        byte b = this.mode;
        Object value = this.cache;
        switch (b) {

            case 0:
                CurveTable result = (CurveTable) value;
                CurveTable start = (CurveTable) keyframe.startValue;
                CurveTable end = (CurveTable) keyframe.endValue;
                int[] resultValues = result.values;
                float[] resultKeys = result.keys;
                // Equal endpoints need no interpolation, so the start table is copied into the
                // cache.
                if (start.equals(end)) {
                    result.copyFrom(start);
                    return result;
                }
                // Progress is clamped: 1.2 copies the end table rather than extrapolating, and
                // -0.1 copies the start table.
                if (keyframeProgress <= 0.0f) {
                    result.copyFrom(start);
                    return result;
                } else if (keyframeProgress >= 1.0f) {
                    result.copyFrom(end);
                    return result;
                } else {
                    int[] startValues = start.values;
                    int[] endValues = end.values;
                    // Tables of different length cannot be paired entry by entry and are rejected.
                    if (startValues.length != endValues.length) {
                        StringBuilder builder = new StringBuilder("Cannot interpolate between gradients. Lengths vary (").append(startValues.length).append(" vs ");
                        MultiModeAdapter.throwMessage(DrawableUtils.appendToString(builder, endValues.length, ")"));
                        return null;
                    }
                    for (int i = 0; i < startValues.length; i++) {
                        // Keys interpolate linearly and colors through ColorEvaluator, both at the
                        // same progress.
                        resultKeys[i] = GeometryUtils.lerp(start.keys[i], end.keys[i], keyframeProgress);
                        resultValues[i] = ColorEvaluator.evaluate(keyframeProgress, startValues[i], endValues[i]);
                    }
                    // Slots past the interpolated length repeat the last entry, e.g. a 2-entry
                    // table in a 4-slot cache copies index 1 into slots 2 and 3.
                    for (int i = startValues.length; i < resultKeys.length; i++) {
                        resultKeys[i] = resultKeys[startValues.length - 1];
                        resultValues[i] = resultValues[startValues.length - 1];
                    }
                    return result;
                }
            case 1:
                // Mode 1 uses the single keyframe progress for both axes.
                return interpolatePoint(keyframe, keyframeProgress, keyframeProgress, keyframeProgress);

            default:
                FloatPair floatPair = (FloatPair) value;
                Object startValue = keyframe.startValue;
                if (startValue != null) {
                    Object endValue = keyframe.endValue;
                    if (endValue != null) {
                        FloatPair startPair = (FloatPair) startValue;
                        FloatPair endPair = (FloatPair) endValue;
                        LottieValueCallback callback = this.valueCallback;
                        // A non-null callback result replaces interpolation and is returned
                        // directly, not written into the cache.
                        if (callback != null) {
                            FloatPair resolved = (FloatPair) callback.getValue(keyframe.startFrame, keyframe.endFrame, startPair, endPair, keyframeProgress, getInterpolatedCurrentKeyframeProgress(), this.progress);
                            if (resolved != null) {
                                return resolved;
                            }
                        }
                        // Each component is interpolated on its own at the same progress, then
                        // written into the cached pair.
                        float first = GeometryUtils.lerp(startPair.first, endPair.first, keyframeProgress);
                        float second = GeometryUtils.lerp(startPair.second, endPair.second, keyframeProgress);
                        floatPair.first = first;
                        floatPair.second = second;
                        return floatPair;

                    }
                }
                MultiModeAdapter.throwIllegalState("Missing values for keyframe.");
                return null;
        }
    }

    @Override // unnamed.FloatAnimation
    public Object getValueXY(Keyframe keyframe, float keyframeProgress, float xProgress, float yProgress) {
        byte b = this.mode;
        switch (b) {
            case 1:
                return interpolatePoint(keyframe, keyframeProgress, xProgress, yProgress);
            default:
                return super.getValueXY(keyframe, keyframeProgress, xProgress, yProgress);
        }
    }

    public PointF interpolatePoint(Keyframe keyframe, float keyframeProgress, float xProgress, float yProgress) {
        // The cast assumes mode 1, where the cache is a PointF.
        PointF pointF = (PointF) this.cache;
        Object startValue = keyframe.startValue;
        if (startValue != null && keyframe.endValue != null) {
            PointF startPoint = (PointF) startValue;
            PointF endPoint = (PointF) keyframe.endValue;
            LottieValueCallback callback = this.valueCallback;
            if (callback != null) {
                PointF resolved = (PointF) callback.getValue(keyframe.startFrame, keyframe.endFrame, startPoint, endPoint, keyframeProgress, getInterpolatedCurrentKeyframeProgress(), this.progress);
                if (resolved != null) {
                    return resolved;
                }
            }
            float startX = startPoint.x;
            // X and Y are computed from their own progress values by StringUtils.interpolate, with
            // the start coordinate passed twice.
            float newX = StringUtils.interpolate(endPoint.x, startX, xProgress, startX);
            float startY = startPoint.y;
            pointF.set(newX, StringUtils.interpolate(endPoint.y, startY, yProgress, startY));
            return pointF;
        }
        MultiModeAdapter.throwIllegalState("Missing values for keyframe.");
        return null;
    }
}
