package unnamed;

import java.util.UUID;

/**
 * Group invocation that carries the outbound twincode of the member to bind, along with the id
 * and receiver kept by GroupInvocation.
 */
public final class GroupBindInvocation extends GroupInvocation {
    public final ContactRef twincodeOutbound;

    public GroupBindInvocation(UUID id, ContactEntry receiver, ContactRef twincodeOutbound) {
        super(id, receiver);
        this.twincodeOutbound = twincodeOutbound;
    }

    @Override
    public final String toString() {
        return "GroupBindInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n twincodeOutbound=" + this.twincodeOutbound + "\n";
    }
}
