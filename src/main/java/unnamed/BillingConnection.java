package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzjs;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * The connection to the store's billing service. A stand-in: no store is bound in this build. It
 * lists the products asked of it, without offers, and answers a purchase unpaid (the user
 * canceled, 1), unless a test's own call added a purchase of that product to purchasesMade.
 */
public class BillingConnection {
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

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

    public static jr result(int responseCode) {
        jr result = new jr();
        result.responseCode = responseCode;
        result.debugMessage = "";
        return result;
    }

    /**
     * The setup ends on the main thread, as the store's does: the listener hears that it is ready.
     */
    public void connect(PurchaseManager listener) {
        mainHandler.post(() -> listener.queryProductDetails(result(OK)));
    }

    /**
     * Each product asked is listed, without offers: the stand-in knows no price.
     */
    public void queryProducts(ProductQuery query, PurchaseManager listener) {
        ArrayList<ProductInfo> products = new ArrayList<>();
        for (Object product : query.products) {
            products.add(new ProductInfo(((ProductRequest) product).productId, null));
        }
        listener.onQueryPurchasesResponse(result(OK), new FactoryProvider(products));
    }

    /** The purchases that the store answers (their JSON as the store gives it): none unless a test adds one. */
    public final ArrayList<PurchaseData> purchasesMade = new ArrayList<>();

    /**
     * No payment is made: the purchase ends unpaid, unless one of the product asked is held.
     */
    public void launchPurchaseFlow(Activity activity, Object flow) {
        if (this.updatesListener != null) {
            for (PurchaseData purchase : purchasesMade) {
                if (purchase.json.optString("productId").equals(flow)) {
                    mainHandler.post(() -> this.updatesListener.onPurchasesResult(result(OK), java.util.Collections.singletonList(purchase)));
                    return;
                }
            }
            mainHandler.post(() -> this.updatesListener.onPurchasesResult(result(USER_CANCELED), null));
        }
    }

    /** Where the results of the requests are delivered when the caller's thread has no looper. */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    /**
     * Whether the connection to the billing service is up; none is bound in this build.
     */
    public boolean isActive() {
        return false;
    }

    /**
     * Connects again; the setup ends ready, as in connect.
     */
    public void resume() {
        if (this.updatesListener != null) {
            connect(this.updatesListener);
        }
    }

    public synchronized ExecutorService backgroundExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        return this.executor;
    }

    /**
     * Runs the request on the executor; if it has not ended after timeoutMillis, it is cancelled
     * and onTimeout runs on the handler. Null when the executor refuses the request.
     */
    public static Future<?> executeAsync(Callable<?> request, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        final Future<?> future;
        try {
            future = executor.submit(request);
        } catch (RejectedExecutionException exception) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    /**
     * The result of a request that got no answer in time.
     */
    public jr timeoutResult() {
        jr result = new jr();
        result.responseCode = -3;
        result.debugMessage = "Timeout communicating with the billing service.";
        return result;
    }

    public void logFailure(int reason, jr status, Object kind) {
        Log.w("BillingConnection", "Request failed (" + reason + ", " + kind + "): " + status.responseCode + " " + status.debugMessage);
    }

    /**
     * Logs a failed request: its kind, result and reason.
     */
    public void logFailure(int kind, jr result, zzjs reason) {
        Log.w("BillingClient", "Request " + kind + " failed (" + reason + "): " + result);
    }

    /**
     * Hands the purchases held for a request to the manager, with this build's answer: unavailable.
     */
    public static void dispatchResult(BillingConnection client, PendingResultHolder holder, PurchaseManager manager) {
        manager.onPurchasesResult(unavailable(), holder.result);
    }
}
