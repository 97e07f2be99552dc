package unnamed;

import java.text.NumberFormat;

/**
 * A kred transfer waiting to be sent: the store that keeps its state, the transaction, and who
 * hears of the result with the amount as the user reads it.
 */
public class AvatarHolder {
    public final DatabaseProvider transactionStore;
    public final KredTransaction transaction;
    public final AnalyticsEvent2 callback;

    public AvatarHolder(DatabaseProvider transactionStore, KredTransaction transaction, AnalyticsEvent2 callback) {
        this.transactionStore = transactionStore;
        this.transaction = transaction;
        this.callback = callback;
    }

    /** The amount in the user's number format (value 150 over unit 100 is "1.5"), or null without one. */
    public String formatAmount(KredAmount amount) {
        if (amount == null || amount.unit <= 0) {
            return null;
        }
        return NumberFormat.getNumberInstance().format((double) amount.value / amount.unit);
    }
}
