package unnamed;

/**
 * A pending piece of work or registration that can be dropped.
 */
public interface DisposableHandle {

    void dispose();
}
