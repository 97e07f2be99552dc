package unnamed;

import java.util.List;

/**
 * The products asked of the store in one query.
 */
public final class ProductQuery {
    public List products;
}
