/*
 * Holds one pricing phase for display and gives it value equality over its price text and its
 * amount in micros.
 */
package unnamed;

import java.util.Objects;

/**
 * A pricing phase as the screens show it.
 */
public final class SubscriptionPhase {
    public final String formattedPrice;
    public final long priceAmountMicros;

    public SubscriptionPhase(String formattedPrice, long priceAmountMicros) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
    }

    @Override
    public boolean equals(Object object) {
        // Objects.equals lets two phases with null price text still match when their micros agree.
        return object instanceof SubscriptionPhase && ((SubscriptionPhase) object).priceAmountMicros == this.priceAmountMicros
                && Objects.equals(((SubscriptionPhase) object).formattedPrice, this.formattedPrice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.formattedPrice, this.priceAmountMicros);
    }
}
