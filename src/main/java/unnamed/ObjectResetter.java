package unnamed;

/**
 * Empties an object before its pool hands it out again.
 */
public interface ObjectResetter {
    void reset(Object instance);
}
