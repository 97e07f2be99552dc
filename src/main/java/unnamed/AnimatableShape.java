package unnamed;

import java.util.List;

/**
 * The keyframes of an animated shape, read from the animation file.
 */
public final class AnimatableShape {
    public final List keyframes;

    public AnimatableShape(List keyframes) {
        this.keyframes = keyframes;
    }

    public TrimAnimation createAnimation() {
        return new TrimAnimation(keyframes);
    }
}
