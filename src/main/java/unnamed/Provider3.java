package unnamed;

/**
 * Provides an instance of a dependency each time it is asked.
 */
public interface Provider3 {

    Object get();
}
