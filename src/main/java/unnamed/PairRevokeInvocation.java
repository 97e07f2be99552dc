package unnamed;

import java.util.UUID;

/**
 * Invocation by which a peer revokes its relation: the id of the relation to unbind.
 */
public final class PairRevokeInvocation extends BaseInvocation {
    public final UUID revokeId;

    public PairRevokeInvocation(UUID uuid, ContactEntry contactEntry, UUID revokeId) {
        super(uuid, contactEntry);
        this.revokeId = revokeId;
    }

    @Override
    public final String toString() {
        return "PairRevokeInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n revokeId=" + this.revokeId + "\n";
    }
}
