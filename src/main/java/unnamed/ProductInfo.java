package unnamed;

import java.util.ArrayList;

/**
 * A product as the store describes it: its id and its subscription offers (OfferInfo).
 */
public final class ProductInfo extends StoreProduct {

    public ProductInfo(String productId, ArrayList offers) {
        super(productId, offers);
    }
}
