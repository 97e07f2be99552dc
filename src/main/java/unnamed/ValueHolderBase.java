package unnamed;

/**
 * What a service keeps for a request that waits for its reply, found again by the request id.
 */
public abstract class ValueHolderBase {
}
