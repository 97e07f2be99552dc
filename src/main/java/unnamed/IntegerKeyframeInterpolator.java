/*
 * Keyframe interpolator whose output the kind byte chooses. Kind 0 blends two integers through
 * ColorEvaluator, kind 1 interpolates integers linearly and caches their unboxed ends on the
 * keyframe, and other kinds return a TextDocument that steps from start to end. In each case, a
 * valueCallback from the base class may supply the value first.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public final class IntegerKeyframeInterpolator extends BaseKeyframeInterpolator {

    public final byte kind;

    public IntegerKeyframeInterpolator(List list, byte kind) {

        super(list);
        this.kind = kind;

    }

    @Override
    public Object interpolate(Keyframe keyframe, float progress) {

        switch (kind) {
            case 0:
                // Kind 0 delegates to getIntegerValue.
                return getIntegerValue(keyframe, progress);
            case 1: {

                Object startValue = keyframe.startValue;
                Integer result;
                if (startValue != null) {
                    Object endValue = keyframe.endValue;
                    int endValueInt;
                    // With no end value, the start value serves as the end, so the result stays
                    // constant.
                    if (endValue == null) {
                        endValueInt = keyframe.cachedStartInt;
                        // While the cached int equals 784923401, the boxed value is unboxed and
                        // stored there, so later calls skip the unboxing.
                        if (endValueInt == 784923401) {
                            endValueInt = (Integer) startValue;
                            keyframe.cachedStartInt = endValueInt;
                        }
                    } else {
                        endValueInt = keyframe.cachedEndInt;
                        if (endValueInt == 784923401) {
                            endValueInt = (Integer) endValue;
                            keyframe.cachedEndInt = endValueInt;
                        }
                    }

                    LottieValueCallback callback = valueCallback;
                    Integer callbackValue;
                    int value;
                    // A callback that returns null falls back to linear interpolation.
                    if (callback != null && (callbackValue = (Integer) callback.getValue(keyframe.startFrame, keyframe.endFrame, (Integer) startValue, endValueInt, progress, getInterpolatedProgress(), progress)) != null) {
                        value = callbackValue;
                    } else {
                        int startValueInt = keyframe.cachedStartInt;
                        if (startValueInt == 784923401) {
                            startValueInt = (Integer) startValue;
                            keyframe.cachedStartInt = startValueInt;
                        }

                        PointF point = GeometryUtils.scratchPoint;
                        // Linear interpolation truncated toward zero: start 10, end 20 and
                        // progress 0.25 give (int)(2.5 + 10) = 12.
                        value = (int) (progress * (endValueInt - startValueInt) + startValueInt);
                    }
                    result = value;
                } else {
                    // With no start value, throwIllegalState is called; null is returned only if
                    // that call returns.
                    Log2.throwIllegalState("Missing values for keyframe.");
                    result = null;
                }

                return result;
            }
            default: {

                Object startValue = keyframe.startValue;
                LottieValueCallback callback = valueCallback;
                TextDocument document;
                if (callback != null) {
                    float start = keyframe.startFrame;
                    Float end = keyframe.endFrame;
                    // A null endFrame is passed as Float.MAX_VALUE, and a missing end document as
                    // the start document.
                    float endFloat = end == null ? Float.MAX_VALUE : end.floatValue();
                    TextDocument startDoc = (TextDocument) startValue;
                    Object endVal = keyframe.endValue;
                    // In the default branch, the callback's result is returned as is, even when it
                    // is null.
                    document = (TextDocument) callback.getValue(start, endFloat, startDoc, endVal == null ? startDoc : (TextDocument) endVal, progress, super.getLinearProgress(), progress);
                } else {
                    // Without a callback, the text switches to the end document only at progress
                    // exactly 1.0; lower progress or a null end keeps the start document.
                    if (progress == 1.0F) {
                        Object endVal = keyframe.endValue;
                        if (endVal != null) {
                            return (TextDocument) endVal;
                        }
                    }
                    document = (TextDocument) startValue;
                }
                return document;
            }
        }

    }

    public int getIntegerValue(Keyframe keyframe, float f) {

        Object startValue = keyframe.startValue;
        Object startValue2 = keyframe.startValue;
        int endValueInt;

        // Both values are required; the callback is consulted only when endFrame is non-null, and
        // a non-null result from it is returned directly.
        if (startValue != null && keyframe.endValue != null) {
            if (valueCallback != null) {
                Float endFrame = keyframe.endFrame;
                if (endFrame != null) {

                    Integer value = (Integer) valueCallback.getValue(keyframe.startFrame, endFrame,
                            (Integer) startValue2,
                            (Integer) keyframe.endValue,
                            f, getInterpolatedProgress(), progress);

                    if (value != null) {
                        return value.intValue();
                    }
                }
            }

            // Progress is clamped to [0, 1] before ColorEvaluator blends the two integers, so 1.3
            // is treated as 1.0.
            endValueInt = ColorEvaluator.evaluate(GeometryUtils.clamp(f, 0.0f, 1.0f), (Integer) startValue2, (Integer) keyframe.endValue);
        } else {
            // With missing values, throwIllegalState is called; 0 is returned only if that call
            // returns.
            Log2.throwIllegalState("Missing values for keyframe.");
            endValueInt = 0;
        }

        return endValueInt;
    }
}
