package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Looks for a completed purchase of one of its products among those that the billing service holds.
 */
public final class PurchaseHelper {
    public final Activity activity;
    public final PurchaseCallback callback;
    public final ArrayList products = new ArrayList();

    public PurchaseHelper(Activity activity, PurchaseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void addProduct(String productId) {
        products.add(new ProductItem(productId));
    }

    /**
     * Asks the billing service for the user's purchases; a completed one of its products goes to the callback.
     */
    public void queryPurchases() {
        new TaskDispatcher(this, (byte) 22).onResult(ErrorCode.SUCCESS, BillingConnection.queryPurchases());
    }
}
