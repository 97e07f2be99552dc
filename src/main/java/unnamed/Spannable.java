package unnamed;

/**
 * A subscription that the account holds: the product bought.
 */
public final class Spannable {
    public final String productId;

    public Spannable(String productId) {
        this.productId = productId;
    }
}
