package unnamed;

/**
 * A subscription plan that the wallet offers: the store's product id and its price in notes.
 */
public final class ChangeInfo {
    public final String productId;
    public final long amount;
    public final long amountUnit;
    public final long noteClass;

    public ChangeInfo(String productId, long amount, long amountUnit, long noteClass) {
        this.productId = productId;
        this.amount = amount;
        this.amountUnit = amountUnit;
        this.noteClass = noteClass;
    }

    @Override
    public String toString() {
        return productId;
    }
}
