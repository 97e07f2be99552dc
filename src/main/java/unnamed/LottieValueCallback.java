package unnamed;

/**
 * Gives an animated property's value in place of its keyframes: the value it holds, unless a
 * subclass works it out from the frames, values and progress it is given.
 */
public class LottieValueCallback {
    public Object value;

    public LottieValueCallback(Object value) {
        this.value = value;
    }

    public Object getValue(float startFrame, Float endFrame, Object startValue, Object endValue, float linearProgress, float interpolatedProgress, float overallProgress) {
        return value;
    }
}
