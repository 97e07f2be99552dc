package unnamed;

/**
 * Reads one value of an animation from its JSON form, scaling lengths by the given scale.
 */
public interface ValueParser {

    Object parse(JsonReader2 reader, float scale);
}
