package unnamed;

import java.util.List;

/**
 * The pricing phases (SubscriptionPhase) of an offer, as the screens show them.
 */
public final class SubscriptionOffer {
    public final List phases;

    public SubscriptionOffer(List phases) {
        this.phases = phases;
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
