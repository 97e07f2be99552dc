package unnamed;

import android.content.Context;

/**
 * What a billing connection is made with: the context, the listener of purchase updates and the
 * handler of pending purchases.
 */
public final class BillingSetup {
    public final Context context;
    public Object listener;
    public Object pendingPurchases;

    public BillingSetup(Context context) {
        this.context = context;
    }

    /**
     * No store here offers the extended client.
     */
    public boolean useExtendedClient() {
        return false;
    }
}
