package unnamed;

/**
 * The price shown for a subscription choice; it holds no value of its own.
 */
public final class PriceInfo {
}
