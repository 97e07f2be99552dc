/*
 * Invocation that carries an outbound twincode reference together with the id and receiver held by
 * BaseInvocation.
 */
package unnamed;

import java.util.UUID;

public final class PairBindInvocation extends BaseInvocation {
    public final ContactRef twincodeOutbound;

    public PairBindInvocation(UUID uuid, ContactEntry contactEntry, ContactRef contactRef) {
        super(uuid, contactEntry);
        this.twincodeOutbound = contactRef;
    }

    @Override
    public final String toString() {
        // Puts each field on its own line.
        return "PairBindInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n twincodeOutbound=" + this.twincodeOutbound + "\n";
    }
}
