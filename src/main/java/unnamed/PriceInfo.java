package unnamed;

/**
 * The price shown for a subscription choice; this build makes no purchase, so it only holds what is shown.
 */
public final class PriceInfo {
}
