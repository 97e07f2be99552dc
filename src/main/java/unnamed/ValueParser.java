package unnamed;

/**
 * Reads one value of an animation from its JSON form, scaling lengths by the given scale.
 */
public interface ValueParser {

    Object parse(AnimationJsonReader reader, float scale);
}
