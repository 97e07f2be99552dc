package unnamed;

/**
 * Told whether one of the helper's products has been bought.
 */
public interface PurchaseCallback {

    void onPurchased(PurchaseRecord purchase);

    void onNotPurchased();
}
