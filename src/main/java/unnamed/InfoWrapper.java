package unnamed;

/**
 * Holds a platform accessibility info object: unwrap gives it, release gives it back when the
 * holder is no longer used.
 */
public interface InfoWrapper {

    void release();

    Object unwrap();
}
