package unnamed;

/**
 * A subscription product asked of the store.
 */
public final class ProductRequest {
    public final String productId;

    public ProductRequest(ProductRequestBuilder builder) {
        this.productId = builder.productId;
    }
}
