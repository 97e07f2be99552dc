/*
 * Lets a subclass define an animation's values by overriding interpolate alone: getValueAt hands
 * each keyframe and its progress to it unchanged, and two getters expose the current keyframe's
 * interpolated and linear progress.
 */
package unnamed;

import java.util.List;

/** A keyframe animation whose value inside a keyframe comes from interpolate. */
public abstract class BaseKeyframeInterpolator extends FloatAnimation {

    public BaseKeyframeInterpolator(List keyframes) {
        super(keyframes);
    }

    public abstract Object interpolate(Keyframe keyframe, float progress);

    @Override
    public Object getValueAt(Keyframe keyframe, float keyframeProgress) {
        return interpolate(keyframe, keyframeProgress);
    }

    public float getInterpolatedProgress() {
        return getInterpolatedCurrentKeyframeProgress();
    }

    public float getLinearProgress() {
        return getLinearCurrentKeyframeProgress();
    }
}
