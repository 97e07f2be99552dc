package unnamed;

import android.content.Context;

/**
 * The billing connection of stores that offer the extended client; unavailable as its parent.
 */
public final class ExtendedBillingConnection extends BillingConnection {

    public ExtendedBillingConnection(Object pendingPurchases, Context context, PurchaseManager updatesListener, BillingSetup setup) {
        super(pendingPurchases, context, updatesListener, setup);
    }

    public ExtendedBillingConnection(Object pendingPurchases, Context context, BillingSetup setup) {
        super(pendingPurchases, context, setup);
    }
}
