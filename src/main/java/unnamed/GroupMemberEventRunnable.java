/*
 * Defers one EventListenerAdapter callback about a member's conversation and a group invitation
 * descriptor, picked by an action byte.
 */
package unnamed;

public final class GroupMemberEventRunnable implements Runnable {

    /**
     * Only 2 and 3 leave the onTimeout path.
     */
    public final byte action;
    public final EventListenerAdapter owner;
    public final MemberConversation target;
    public final GroupInvitationDescriptor payload;

    /**
     * Runs one listener callback later. Action 2 calls onHeaders and 3 calls onPause. Actions 0,
     * 1, 4 and any other value call onTimeout with 0 and 2.
     */
    public GroupMemberEventRunnable(EventListenerAdapter owner, MemberConversation member, GroupInvitationDescriptor conversation, byte action) {

        this.action = action;
        this.owner = owner;
        this.target = member;
        this.payload = conversation;
    }

    @Override
    public final void run() {

        EventListenerAdapter owner = this.owner;
        MemberConversation target = this.target;
        GroupInvitationDescriptor item = this.payload;
        // For example, action 3 hands onPause the member's conversation, the descriptor and time
        // 0, while action 7 falls to default and hands onTimeout the member itself, the descriptor
        // and 2.
        switch (this.action) {
            case 0:
                this.owner.onTimeout(0L, this.target, this.payload, 2);
                return;
            case 1:
                this.owner.onTimeout(0L, this.target, this.payload, 2);
                return;
            case 2:
                // Branches 2 and 3 call target.getConversation(), so a null target throws there,
                // while the timeout branches pass target through unchanged.
                owner.onHeaders(target.getConversation(), item);
                return;
            case 3:
                owner.onPause(0L, target.getConversation(), item);
                return;
            case 4:
                this.owner.onTimeout(0L, this.target, this.payload, 2);
                return;
            default:
                this.owner.onTimeout(0L, this.target, this.payload, 2);
        }
    }
}
