package unnamed;

/**
 * A layer of an animation: the animations of its contents are added to it, and it moves them
 * with its progress.
 */
public interface AnimationLayer {

    void addAnimation(FloatAnimation animation);
}
