package unnamed;

/** ObjectIterator. */
public class ObjectIterator {
}
