package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated value over keyframes: the progress picks the current keyframe and the value is
 * interpolated in it; numbers linearly, other values step at the end of the keyframe.
 */
public class FloatAnimation {
    public final List keyframes;
    public final ArrayList<PathProvider> listeners = new ArrayList<>();
    public float progress;
    public LottieValueCallback valueCallback;
    public Keyframe cachedKeyframe;

    public FloatAnimation(List keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(PathProvider listener) {
        listeners.add(listener);
    }

    /**
     * Keeps the progress inside the keyframes' range and tells the listeners when it moves.
     */
    public void setProgress(float progress) {
        if (keyframes.isEmpty()) {
            return;
        }
        float clamped = Math.max(getStartDelayProgress(), Math.min(getMaxProgress(), progress));
        if (clamped == this.progress) {
            return;
        }
        this.progress = clamped;
        notifyListeners();
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    public float getProgress() {
        return progress;
    }

    public Keyframe getCurrentKeyframe() {
        if (cachedKeyframe != null && progress >= cachedKeyframe.getStartProgress() && progress < cachedKeyframe.getEndProgress()) {
            return cachedKeyframe;
        }
        Keyframe keyframe = (Keyframe) keyframes.get(keyframes.size() - 1);
        if (progress < keyframe.getStartProgress()) {
            for (int i = keyframes.size() - 1; i >= 0; i--) {
                keyframe = (Keyframe) keyframes.get(i);
                if (progress >= keyframe.getStartProgress() && progress < keyframe.getEndProgress()) {
                    break;
                }
            }
        }
        cachedKeyframe = keyframe;
        return keyframe;
    }

    /**
     * The progress inside the current keyframe, from 0 at its start to 1 at its end.
     */
    public float getLinearCurrentKeyframeProgress() {
        Keyframe keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0.0f;
        }
        float span = keyframe.getEndProgress() - keyframe.getStartProgress();
        return span <= 0.0f ? 0.0f : (progress - keyframe.getStartProgress()) / span;
    }

    public float getInterpolatedCurrentKeyframeProgress() {
        Keyframe keyframe = getCurrentKeyframe();
        Interpolator interpolator = keyframe.interpolator;
        if (interpolator == null || keyframe.isStatic()) {
            return 0.0f;
        }
        return interpolator.getInterpolation(getLinearCurrentKeyframeProgress());
    }

    public float getStartDelayProgress() {
        return keyframes.isEmpty() ? 0.0f : ((Keyframe) keyframes.get(0)).getStartProgress();
    }

    public float getMaxProgress() {
        return keyframes.isEmpty() ? 1.0f : ((Keyframe) keyframes.get(keyframes.size() - 1)).getEndProgress();
    }

    public Object getValue() {
        return getCurrentValue();
    }

    public Object getCurrentValue() {
        if (keyframes.isEmpty()) {
            return null;
        }
        return getValueAt(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    public Object getValueAt(Keyframe keyframe, float keyframeProgress) {
        Object start = keyframe.startValue;
        Object end = keyframe.endValue == null ? start : keyframe.endValue;
        if (start instanceof Float && end instanceof Float) {
            float from = (Float) start;
            return from + keyframeProgress * ((Float) end - from);
        }
        return keyframeProgress < 1.0f ? start : end;
    }

    public void setValueCallback(LottieValueCallback valueCallback) {
        this.valueCallback = valueCallback;
        notifyListeners();
    }

    /**
     * Drops the listeners and the value callback.
     */
    public void dispose() {
        listeners.clear();
        valueCallback = null;
    }
}
