package unnamed;

import java.util.UUID;

/**
 * Invocation that carries only the id and the receiver, for a bind without a twincode or an
 * unbind.
 */
public final class PairBasicInvocation extends BaseInvocation {

    public PairBasicInvocation(UUID uuid, ContactEntry contactEntry) {
        super(uuid, contactEntry);
    }

    @Override
    public final String toString() {
        return "PairBasicInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n";
    }
}
