package unnamed;

/**
 * A product offered for purchase, known by its store id.
 */
public final class ProductItem {
    public final String productId;

    public ProductItem(String productId) {
        this.productId = productId;
    }
}
