package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Looks for a completed purchase of one of its products; this build has no store, so none is found.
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
     * No purchase is ever made in this build: the list of purchases is always empty.
     */
    public void queryPurchases() {
        new TaskDispatcher(this, (byte) 22).onResult(ErrorCode.SUCCESS, Collections.emptyList());
    }
}
