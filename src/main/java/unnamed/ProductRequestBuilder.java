/*
 * Mutable holder of the product id that ProductRequest's constructor copies.
 */
package unnamed;

public final class ProductRequestBuilder {
    public String productId;
}
