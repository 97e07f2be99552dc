/*
 * Holds one purchase's state, order id, token, products and time, and renders them in toString.
 * The constructor copies the given product list, so later changes to the caller's list don't show
 * here.
 */
package unnamed;

import java.util.ArrayList;

public final class PurchaseRecord {

    public final int purchaseState;
    public final String orderId;
    public final String purchaseToken;
    public final ArrayList products;
    public final long purchaseTime;

    public PurchaseRecord(int purchaseState, String orderId,
                          String purchaseToken, ArrayList products, long purchaseTime) {

        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        // A null products argument throws NullPointerException from the ArrayList copy
        // constructor.
        this.products = new ArrayList<>(products);
        this.purchaseTime = purchaseTime;
    }

    public final synchronized ArrayList getProducts() {

        // Returns the stored copy itself rather than a new list.
        return products;
    }

    @Override
    public final String toString() {

        return "Purchase{" +
                "mProducts=" + products +
                ", mPurchaseState=" + purchaseState +
                ", mOrderId='" + orderId + "'" +
                ", mPurchaseToken='" + purchaseToken + "'" +
                ", mPurchaseTime=" + purchaseTime +
                "}";
    }
}
