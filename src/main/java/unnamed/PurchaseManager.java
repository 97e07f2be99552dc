/*
 * Connects the Play billing library to the subscription screen. The constructor validates a
 * billing setup, builds the connection and connects with itself as the listener.
 * queryProductDetails sends a query for three fixed subscription ids when given a successful
 * result. onQueryPurchasesResponse rebuilds a cache of products with their pricing phases, and
 * onPurchasesResult turns raw purchase JSON into PurchaseRecord objects. Every response code
 * passes through responseToResult, and each outcome reaches the LoadState listener as a runnable
 * posted to its activity's UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzca;

import java.util.Objects;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Purchase manager
 */
public final class PurchaseManager {
    /**
     * Maps billing response codes to ErrorCode. Both -1 and 2 mean SERVICE_UNAVAILABLE, and both 5
     * and 6 mean LIBRARY_ERROR.
     */
    public static final Map RESPONSE_CODE_MAP;

    static {
        Map.Entry[] entries = new Map.Entry[]{new AbstractMap.SimpleEntry<>(0, ErrorCode.SUCCESS), new AbstractMap.SimpleEntry<>(1, ErrorCode.CANCELED_OPERATION), new AbstractMap.SimpleEntry<>(2, ErrorCode.SERVICE_UNAVAILABLE), new AbstractMap.SimpleEntry<>(3, ErrorCode.NOT_AUTHORIZED_OPERATION), new AbstractMap.SimpleEntry<>(-1, ErrorCode.SERVICE_UNAVAILABLE), new AbstractMap.SimpleEntry<>(4, ErrorCode.ITEM_NOT_FOUND), new AbstractMap.SimpleEntry<>(5, ErrorCode.LIBRARY_ERROR), new AbstractMap.SimpleEntry<>(6, ErrorCode.LIBRARY_ERROR), new AbstractMap.SimpleEntry<>(7, ErrorCode.EXISTS), new AbstractMap.SimpleEntry<>(8, ErrorCode.NO_PERMISSION)};
        HashMap map = new HashMap<>(10);
        for (Map.Entry entry : entries) {
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            // put returns the previous value, so a non-null result means the key appeared twice in
            // the entries array.
            if (map.put(key, value) != null) {
                MultiModeAdapter.throwMessage(Concat.prefixed(key, "duplicate key: "));
                throw null;
            }
        }
        // Wrapped read-only so no caller can change the mapping.
        RESPONSE_CODE_MAP = Collections.unmodifiableMap(map);
    }

    public final BaseCallActivity activity;
    /**
     * Keyed by SubscriptionProduct, built from a product id and its offers' pricing phases;
     * cleared and refilled on each onQueryPurchasesResponse.
     */
    public final HashMap purchaseCache = new HashMap<>();
    public final BillingConnection billingClient;
    /**
     * Receives every result. primary is the activity whose UI thread runs the callbacks, resource
     * is the product list refilled on success, and tertiary is read back as the PurchaseManager
     * that runs the product query.
     */
    public final LoadState listener;

    public PurchaseManager(BaseCallActivity context, LoadState listener) {

        activity = context;
        this.listener = listener;

        // The billing setup is given the application context rather than the activity.
        Context context2 = context.getApplicationContext();

        BillingSetup setup = new BillingSetup(context2);
        // Because setup.listener is set to this, the later null check on it passes, and the
        // connection is built in the branch that takes the listener.
        setup.listener = this;
        setup.pendingPurchases = new MultiServiceHandler((byte) 26);
        if (context2 == null) {
            MultiModeAdapter.throwMessage("Please provide a valid Context.");
            throw null;
        } else if (((PurchaseManager) setup.listener) == null) {
            MultiModeAdapter.throwMessage("Please provide a valid listener for purchases updates.");
            throw null;
        } else if (((MultiServiceHandler) setup.pendingPurchases) == null) {
            MultiModeAdapter.throwMessage("Pending purchases for one-time products must be supported.");
            throw null;
        } else {
            ((MultiServiceHandler) setup.pendingPurchases).getClass();
            PurchaseManager purchasesListener = (PurchaseManager) setup.listener;
            MultiServiceHandler pendingPurchases = (MultiServiceHandler) setup.pendingPurchases;
            BillingConnection connection;
            if (purchasesListener != null) {
                PurchaseManager updatesListener = (PurchaseManager) setup.listener;
                // useExtendedClient picks ExtendedBillingConnection or the plain
                // BillingConnection; both get the pending-purchase handler, the application
                // context, this listener and the setup.
                if (setup.useExtendedClient()) connection = new ExtendedBillingConnection(pendingPurchases, context2, updatesListener, setup);
                else connection = new BillingConnection(pendingPurchases, context2, updatesListener, setup);
            } else if (setup.useExtendedClient()) connection = new ExtendedBillingConnection(pendingPurchases, context2, setup);
            else connection = new BillingConnection(pendingPurchases, context2, setup);

            billingClient = connection;
            // billingClient is assigned before connect, so callbacks that reach it through this
            // manager find it set.
            billingClient.connect(this);
        }
    }

    /**
     * Nothing happens on disconnect; no reconnection is attempted here.
     */
    public final void onDisconnect() {
    }

    public final void queryProductDetails(jr billingResult) {
        // On failure, the mapped ErrorCode goes to the listener on the UI thread with runnable
        // mode 0. On success, the query runs through the PurchaseManager held in
        // listener.tertiary, which also receives the results.
        ErrorCode result = responseToResult(billingResult);
        if (result == ErrorCode.SUCCESS) {
            PurchaseManager inApp = (PurchaseManager) listener.tertiary;
            // Each of the three ids becomes a ProductRequest; a null id would stop the method
            // before any query is sent.
            List skuList = Arrays.asList(new String[]{"skred.subscription.one_month_auto_renew", "skred.subscription.six_month_auto_renew", "skred.subscription.1_year_auto_renew"});
            ArrayList productList = new ArrayList<>();
            Iterator skuIterator = skuList.iterator();

            while (skuIterator.hasNext()) {
                String productId = (String) skuIterator.next();
                ProductRequestBuilder productBuilder = new ProductRequestBuilder();
                productBuilder.productId = productId;
                if (productId != null) {
                    productList.add(new ProductRequest(productBuilder));
                } else {
                    MultiModeAdapter.throwMessage("Product id must be provided.");
                    return;
                }
            }

            ProductQuery builder = new ProductQuery();

            if (!productList.isEmpty()) {
                HashSet productTypeSet = new HashSet<>();

                Iterator productIterator = productList.iterator();
                while (productIterator.hasNext()) {
                    ProductRequest product = (ProductRequest) productIterator.next();
                    product.getClass();
                    // Every product is tagged subs, so the set holds exactly one type and the
                    // mixed-type branch is never reached for this list.
                    productTypeSet.add("subs");
                }

                if (productTypeSet.size() <= 1) {
                    builder.products = zzca.zzj(productList);

                    // A null product list reports an error instead of sending the query.
                    if (builder.products != null) {
                        ProductQuery query = new ProductQuery();
                        query.products = builder.products;

                        inApp.billingClient.queryProducts(query, inApp);
                    } else {
                        MultiModeAdapter.throwMessage("Product list must be set to a non empty list.");
                    }
                } else {
                    MultiModeAdapter.throwMessage("All products should be of the same product type.");
                }
            } else {
                MultiModeAdapter.throwMessage("Product list cannot be empty.");
            }
        } else {
            BaseCallActivity activity = (BaseCallActivity) listener.primary;
            activity.runOnUiThread(new DispatchRunnable2(this.listener, result, (byte) 0));
        }
    }

    /**
     * Rebuilds the cache from the list in the result's second element, even when the response code
     * is an error. On success, the cache keys replace the contents of listener.resource and a
     * refresh runs with mode 26; on failure, the ErrorCode is posted with mode 1.
     */
    public final void onQueryPurchasesResponse(jr billingResult, FactoryProvider queryPurchaseHistoryResult) {
        purchaseCache.clear();
        Iterator purchase = ((List) queryPurchaseHistoryResult.second).iterator();

        while (purchase.hasNext()) {
            ProductInfo purchase2 = (ProductInfo) purchase.next();
            ArrayList productDetailsList = purchase2.offers;
            List pricingPhasesList;

            // A product without offers gets an empty immutable list, so SubscriptionProduct never
            // receives null phases.
            if (productDetailsList == null) {
                pricingPhasesList = Collections.EMPTY_LIST;
            } else {
                pricingPhasesList = new ArrayList<>();

                Iterator productDetails = productDetailsList.iterator();

                while (productDetails.hasNext()) {
                    OfferInfo productPricingPhases = (OfferInfo) productDetails.next();
                    ArrayList pricingPhases = new ArrayList<>();

                    for (Object phase : productPricingPhases.pricing.phases) {
                        PricePhase pricingPhase = (PricePhase) phase;
                        // Each phase keeps only its formatted price and its amount in micros; for
                        // example, a 4.99 price is 4990000 micros.
                        pricingPhases.add(new SubscriptionPhase(pricingPhase.formattedPrice, pricingPhase.priceAmountMicros));
                    }

                    pricingPhasesList.add(new SubscriptionOffer(pricingPhases));
                }
            }

            SubscriptionProduct purchaseKey = new SubscriptionProduct(purchase2.productId, pricingPhasesList);

            // If two keys are equal, the later put replaces the earlier ProductInfo.
            purchaseCache.put(purchaseKey, purchase2);
        }

        ErrorCode responseCode = responseToResult(billingResult);
        // The keys are copied into a new list, so the listener's list does not share the cache's
        // key set.
        ArrayList keys = new ArrayList<>(purchaseCache.keySet());
        LoadState listener = this.listener;
        Activity uiActivity = (BaseCallActivity) listener.primary;

        ArrayList products = (ArrayList) listener.resource;

        if (responseCode == ErrorCode.SUCCESS) {
            // The listener's list is cleared and refilled in place rather than replaced, so any
            // holder of that list sees the new products.
            products.clear();
            products.addAll(keys);
            uiActivity.runOnUiThread(new DelayedHideRunnable(listener, (byte) 26));
        } else {
            uiActivity.runOnUiThread(new DispatchRunnable2(listener, responseCode, (byte) 1));
        }
    }

    public final void onPurchasesResult(jr billingResult, List list) {

        ErrorCode result = responseToResult(billingResult);

        // Purchases are converted before posting, so the UI runnable (mode 25) gets PurchaseRecord
        // objects, or null when the library passed a null list.
        ArrayList list2 = toPurchaseList(list);
        LoadState listener = this.listener;
        Activity uiActivity = (BaseCallActivity) listener.primary;
        uiActivity.runOnUiThread(new CallReceiverTask(listener, result, list2, (byte) 25));
    }

    /**
     * Get the ErrorCode from the billing response
     */
    public static ErrorCode responseToResult(jr billingResult) {

        Integer responseCode = billingResult.responseCode;
        // A code missing from the table, such as 12, falls back to LIBRARY_ERROR.
        ErrorCode errorCode = (ErrorCode) RESPONSE_CODE_MAP.get(responseCode);

        if (errorCode != null) {
            return errorCode;
        } else {
            return ErrorCode.LIBRARY_ERROR;
        }

    }

    public static ArrayList toPurchaseList(List purchaseList) {

        // A null input yields null rather than an empty list.
        if (purchaseList == null) {
            return null;
        } else {
            ArrayList purchaseList2 = new ArrayList<>();

            Iterator iterator = purchaseList.iterator();

            while (iterator.hasNext()) {

                PurchaseData purchase = (PurchaseData) iterator.next();
                JSONObject purchaseObject = purchase.json;
                int purchaseState;
                // A missing purchaseState defaults to 1. Only a raw value of 4 becomes state 2,
                // and every other value, including 0, becomes 1.
                int state = purchaseObject.optInt("purchaseState", 1);

                if (state == 4) {
                    purchaseState = 2;
                } else {
                    purchaseState = 1;
                }

                String orderId = purchaseObject.optString("orderId");

                // An empty orderId is stored as null.
                if (TextUtils.isEmpty(orderId)) {
                    orderId = null;
                }

                JSONObject purchaseObject2 = purchase.json;

                // The token key is preferred, with purchaseToken as the fallback; if neither is
                // present, the result is empty, not null.
                String purchaseToken = purchaseObject2.optString("token", purchaseObject2.optString("purchaseToken"));
                ArrayList productIds = new ArrayList<>();

                // A productIds array takes precedence over a single productId, and a purchase with
                // neither keeps an empty list.
                if (purchaseObject.has("productIds")) {

                    JSONArray array = purchaseObject.optJSONArray("productIds");

                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            productIds.add(array.optString(i));
                        }
                    }

                } else if (purchaseObject.has("productId")) {
                    productIds.add(purchaseObject.optString("productId"));
                }

                // purchaseTime defaults to 0 when absent.
                long purchaseTime = purchaseObject.optLong("purchaseTime");
                PurchaseRecord record = new PurchaseRecord(purchaseState, orderId, purchaseToken, productIds, purchaseTime);

                purchaseList2.add(record);
            }

            return purchaseList2;
        }
    }

    /** The purchases waiting to be acknowledged; the unpaid billing connection never adds one. */
    public final ArrayList pending = new ArrayList<>();
}
