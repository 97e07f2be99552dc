package unnamed;

/**
 * Where a store reports the errors it can't hand back to a caller.
 */
public interface ProviderContext {

    void reportError(Exception exception);
}
