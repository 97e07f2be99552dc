package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A product that the store offers: its id, its subscription offers (SubscriptionOffer) and its JSON
 * description.
 */
public class StoreProduct extends ValueKey {
    public final String productId;
    public final ArrayList offers;

    public StoreProduct(String productId, ArrayList offers) {
        super(describe(productId));
        this.productId = productId;
        this.offers = offers;
    }

    /** The product's JSON description: its id and its type, a subscription. */
    private static JSONObject describe(String productId) {
        try {
            return new JSONObject().put("productId", productId).put("type", "subs");
        } catch (JSONException exception) {
            throw new IllegalArgumentException(exception);
        }
    }

    /**
     * The offer of a one-time purchase of the product: none, the store's products being
     * subscriptions, which are bought through their offers.
     */
    public SubscriptionOffer purchaseOption() {
        return null;
    }
}
