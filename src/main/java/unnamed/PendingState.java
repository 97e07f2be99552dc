package unnamed;

/**
 * A request of a peer waiting on a kred transaction: when it was made and, once the transaction
 * is known, the transaction's id.
 */
public class PendingState {

    public final long createdTimestamp;
    public long transactionId;

    public PendingState(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }
}
