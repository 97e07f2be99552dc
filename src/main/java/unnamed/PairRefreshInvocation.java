/*
 * Bundles a contact, a list of pairs and a request id into one invocation, and the base receives
 * the id and the contact.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public final class PairRefreshInvocation extends BaseInvocation {
    
    public final List pairs;
    
    public PairRefreshInvocation(ContactEntry contact, List pairs, UUID requestId) {
        super(requestId, contact);
        this.pairs = pairs;
    }

    @Override
    public final String toString() {
        // The text shows the id and receiver on separate lines and leaves out the pairs.
        return "PairRefreshInvocation:\n" +
                " id=" + this.id +
                "\n receiver=" + this.receiver +
                '\n';
    }
}
