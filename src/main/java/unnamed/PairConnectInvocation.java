package unnamed;

import java.util.UUID;

/**
 * A peer's invitation to pair with one of our relations, with the twincode it came through; the
 * contact it creates completes the request of the same id.
 */
public final class PairConnectInvocation extends BaseInvocation {
    public final Connection2 twincode;
    public final UUID requestId;

    public PairConnectInvocation(UUID uuid, ContactEntry contactEntry, Connection2 twincode) {
        super(uuid, contactEntry);
        this.twincode = twincode;
        this.requestId = uuid;
    }

    @Override
    public final String toString() {
        return "PairConnectInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n twincode=" + this.twincode + "\n";
    }
}
