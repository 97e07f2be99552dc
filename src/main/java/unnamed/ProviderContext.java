package unnamed;

/**
 * Where a store reports the errors it can't hand back to a caller.
 */
public interface ProviderContext {

    void reportError(Exception exception);

    /** Tells what a recovery of the store found or repaired, with the ids involved. */
    void report(CodedError point, MetadataList attributes);
}
