package unnamed;

import java.util.List;

/**
 * A subscription offer of a product: its token and its pricing phases (PricePhase).
 */
public final class OfferInfo extends SubscriptionOffer {
    public final Pricing pricing;

    public OfferInfo(String offerToken, List phases) {
        super(offerToken, phases);
        this.pricing = new Pricing(phases);
    }

    public static final class Pricing {
        public final List phases;

        public Pricing(List phases) {
            this.phases = phases;
        }
    }
}
