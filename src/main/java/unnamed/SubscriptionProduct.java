/*
 * Holds a subscription product for display and gives it value equality: same product id and equal
 * offer lists.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * A subscription product as the screens show it: its id and its offers (SubscriptionOffer).
 */
public final class SubscriptionProduct {
    public final String productId;
    public final List offers;

    public SubscriptionProduct(String productId, List offers) {
        this.productId = productId;
        this.offers = offers;
    }

    @Override
    public boolean equals(Object object) {
        // Objects.equals makes two null ids or null offer lists match without throwing, and offers
        // compare as lists, element by element in order.
        return object instanceof SubscriptionProduct && Objects.equals(((SubscriptionProduct) object).productId, this.productId)
                && Objects.equals(((SubscriptionProduct) object).offers, this.offers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.productId, this.offers);
    }
}
