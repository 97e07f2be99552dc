package unnamed;

/**
 * A value that a keyframe runs between, from its start value to its end value.
 */
public interface KeyframeValue {
}
