package unnamed;

import java.util.UUID;

/**
 * Invocation that registers a member in a group: the member's outbound twincode and the
 * permissions given to admins and to members.
 */
public final class ConversationRegisterInvocation extends GroupInvocation {
    public final Connection2 twincodeOutbound;
    public final long adminPermissions;
    public final long memberPermissions;

    public ConversationRegisterInvocation(UUID uuid, ContactEntry receiver, Connection2 twincodeOutbound, long adminPermissions, long memberPermissions) {
        super(uuid, receiver);
        this.twincodeOutbound = twincodeOutbound;
        this.adminPermissions = adminPermissions;
        this.memberPermissions = memberPermissions;
    }

    @Override
    public final String toString() {
        return "ConversationRegisterInvocation:\n id=" + this.id + "\n receiver=" + this.receiver + "\n twincodeOutbound=" + this.twincodeOutbound
                + "\n adminPermissions=" + this.adminPermissions + "\n memberPermissions=" + this.memberPermissions + "\n";
    }
}
