package unnamed;

import java.util.List;

/**
 * The screen side of a purchase: it hears what failed with the store, and the products offered.
 */
public interface PurchaseListener {
    void onError(ErrorCode errorCode);

    /** The store's products were loaded; the list is replaced at each load. */
    void onProducts(List products);
}
