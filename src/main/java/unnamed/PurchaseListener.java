package unnamed;

/**
 * The screen side of a purchase: it hears what failed with the store.
 */
public interface PurchaseListener {
    void onError(ErrorCode errorCode);
}
