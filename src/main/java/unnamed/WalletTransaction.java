package unnamed;

/**
 * A movement of the wallet: its kind, its amount and, for a receive, when it stopped pending
 * (0 while it still is).
 */
public final class WalletTransaction {

    public final SubscriptionType subscriptionType;
    public final WalletAmount amount;
    public long pendingTime;

    public WalletTransaction(SubscriptionType subscriptionType, WalletAmount amount, long pendingTime) {
        this.subscriptionType = subscriptionType;
        this.amount = amount;
        this.pendingTime = pendingTime;
    }

    /** The row of the transaction in the wallet's database. */
    public long id;
    /** When the user saw the received transfer, 0 until then. */
    public long ackDate;
}
