package unnamed;

/**
 * Base of the bundles of transfers that a peer exchange carries.
 */
public abstract class TransferBase {
}
