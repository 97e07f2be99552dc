package unnamed;

import java.util.List;

/**
 * An offer of a subscription: its token, which a purchase names, and its pricing phases
 * (SubscriptionPhase as the screens show them, PricePhase as the store gives them).
 */
public class SubscriptionOffer {
    public final List phases;
    public final String offerToken;
    public final PricingPhases pricingPhases;

    /** The phases of an offer. */
    public static final class PricingPhases {
        public final List list;

        public PricingPhases(List list) {
            this.list = list;
        }
    }

    public SubscriptionOffer(List phases) {
        this(null, phases);
    }

    public SubscriptionOffer(String offerToken, List phases) {
        this.phases = phases;
        this.offerToken = offerToken;
        this.pricingPhases = new PricingPhases(phases);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof SubscriptionOffer && ((SubscriptionOffer) object).phases.equals(this.phases);
    }

    @Override
    public int hashCode() {
        return this.phases.hashCode();
    }
}
