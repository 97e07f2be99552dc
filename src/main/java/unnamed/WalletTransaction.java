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

    /** A transaction of the wallet's tables, as its list shows it. */
    public WalletTransaction(KredTransaction transaction) {
        this(transaction.type, new WalletAmount(transaction.amount.value, transaction.amount.unit), transaction.state.ordinal() <= NoteState.PENDING.ordinal() ? 0L : transaction.modificationDate);
        this.id = transaction.id;
        this.ackDate = transaction.ackDate;
        this.label = transaction.title;
        this.creationDate = transaction.creationDate;
        this.state = transaction.state;
    }

    /** Its title, when it was made and its state. */
    public String label;
    public long creationDate;
    public NoteState state;

    /** The row of the transaction in the wallet's database. */
    public long id;
    /** When the user saw the received transfer, 0 until then. */
    public long ackDate;
}
