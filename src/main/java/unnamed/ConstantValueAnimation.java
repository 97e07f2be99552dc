package unnamed;

import java.util.Collections;

/**
 * Animation without keyframes that asks its value callback with the same value as start and end value,
 * at the current progress.
 */
public final class ConstantValueAnimation extends FloatAnimation {
    public final Object value;

    public ConstantValueAnimation(LottieValueCallback valueCallback, Object value) {
        // No keyframes; getValueAt ignores its keyframe and progress and uses the stored progress.
        super(Collections.emptyList());

        this.setValueCallback(valueCallback);
        this.value = value;
    }

    @Override
    public final void setProgress(float progress) {
        // Only stores the progress.
        this.progress = progress;
    }

    @Override
    public final float getMaxProgress() {
        return 1.0f;
    }

    @Override
    public final Object getCurrentValue() {
        // Start and end values are both value, and the stored progress is passed three times.
        return this.valueCallback.getValue(0.0f, 0.f, value, value, this.progress, this.progress, this.progress);
    }

    @Override
    public final Object getValueAt(Keyframe keyframeData, float progress) {
        return getCurrentValue();
    }

    @Override
    public final void dispose() {
        // super.dispose runs only when a value callback is set.
        if (this.valueCallback != null) {
            super.dispose();
        }
    }
}
