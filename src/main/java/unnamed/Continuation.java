package unnamed;

/**
 * Where a suspended computation goes on: the context it runs in.
 */
public interface Continuation {
    Pipeline getContext();
}
