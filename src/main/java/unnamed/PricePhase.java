package unnamed;

/**
 * A pricing phase of an offer, as the store gives it.
 */
public final class PricePhase {
    public final String formattedPrice;
    public final long priceAmountMicros;

    public PricePhase(String formattedPrice, long priceAmountMicros) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
    }
}
