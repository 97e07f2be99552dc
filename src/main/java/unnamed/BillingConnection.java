package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzjs;

import java.util.ArrayList;

/**
 * The connection to the store's billing service. No billing service is bound in this build: every
 * request is answered BILLING_UNAVAILABLE (3), so nothing is ever bought and no purchase is known.
 */
public class BillingConnection {
    public static final int BILLING_UNAVAILABLE = 3;

    public final Object pendingPurchases;
    public final Context context;
    public final PurchaseManager updatesListener;
    public final BillingSetup setup;

    public BillingConnection(Object pendingPurchases, Context context, PurchaseManager updatesListener, BillingSetup setup) {
        this.pendingPurchases = pendingPurchases;
        this.context = context;
        this.updatesListener = updatesListener;
        this.setup = setup;
    }

    public BillingConnection(Object pendingPurchases, Context context, BillingSetup setup) {
        this(pendingPurchases, context, null, setup);
    }

    public static jr unavailable() {
        jr result = new jr();
        result.responseCode = BILLING_UNAVAILABLE;
        result.debugMessage = "Billing service unavailable on device.";
        return result;
    }

    /**
     * The setup ends at once, unavailable.
     */
    public void connect(PurchaseManager listener) {
        listener.queryProductDetails(unavailable());
    }

    public void queryProducts(ProductQuery query, PurchaseManager listener) {
        listener.onQueryPurchasesResponse(unavailable(), new FactoryProvider(new ArrayList<>()));
    }

    public void launchPurchaseFlow(Activity activity, Object flow) {
        if (this.updatesListener != null) {
            this.updatesListener.onPurchasesResult(unavailable(), null);
        }
    }

    /**
     * The result of a request that got no answer in time (SERVICE_TIMEOUT, -3).
     */
    public jr timeoutResult() {
        jr result = new jr();
        result.responseCode = -3;
        result.debugMessage = "Timeout communicating with service.";
        return result;
    }

    /**
     * Logs a failed request: its kind, result and reason.
     */
    public void logFailure(int kind, jr result, zzjs reason) {
        Log.w("BillingClient", "Request " + kind + " failed (" + reason + "): " + result);
    }
}
