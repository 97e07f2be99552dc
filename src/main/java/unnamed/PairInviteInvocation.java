package unnamed;

import java.util.UUID;

/**
 * Invocation that carries the outbound twincode of the peer that invites, along with the id and
 * receiver from the base class.
 */
public final class PairInviteInvocation extends BaseInvocation {
    public final Connection2 twincodeOutbound;

    public PairInviteInvocation(UUID uuid, ContactEntry contactEntry, Connection2 twincodeOutbound) {
        super(uuid, contactEntry);
        this.twincodeOutbound = twincodeOutbound;
    }

    @Override
    public final String toString() {
        return "PairInviteInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n twincodeOutbound=" + this.twincodeOutbound + "\n";
    }
}
