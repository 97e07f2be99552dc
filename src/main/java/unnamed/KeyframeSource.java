package unnamed;

/**
 * The keyframes of an animated value, looked up by the animation's progress.
 */
public interface KeyframeSource {
    boolean isEmpty();

    boolean isWithin(float progress);

    Keyframe createKeyframe();

    boolean isAtEnd(float progress);

    float getMinValue();

    float getDefaultScale();
}
