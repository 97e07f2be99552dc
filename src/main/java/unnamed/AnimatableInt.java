package unnamed;

import java.util.List;

/**
 * The keyframes of an animated whole number, such as an opacity in percent.
 */
public final class AnimatableInt {
    public final List keyframes;

    public AnimatableInt(List keyframes) {
        this.keyframes = keyframes;
    }

    public IntegerKeyframeInterpolator createAnimation() {
        return new IntegerKeyframeInterpolator(keyframes, (byte) 0);
    }
}
