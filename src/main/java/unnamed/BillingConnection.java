package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzjs;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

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
     * Connects again; the setup ends unavailable, as in connect.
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
