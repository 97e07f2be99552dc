package unnamed;

import java.util.ArrayList;

/**
 * A product as the store describes it: its id and its subscription offers (OfferInfo).
 */
public final class ProductInfo {
    public final String productId;
    public final ArrayList offers;

    public ProductInfo(String productId, ArrayList offers) {
        this.productId = productId;
        this.offers = offers;
    }
}
