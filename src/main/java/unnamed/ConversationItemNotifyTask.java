/*
 * Runnable that hands a conversation item and its group invitation descriptor to the owning
 * ConversationOwner's notifier. Every type value ends in the same notifyItem call.
 */
package unnamed;

public final class ConversationItemNotifyTask implements Runnable {

    public final byte type;

    public final ConversationOwner twincodeOutboundProcessor;

    public final Conversation twincodeOutbound;

    public final GroupInvitationDescriptor twincodeInbound;


    public ConversationItemNotifyTask(ConversationOwner twincodeOutboundProcessor, Conversation twincodeOutbound, GroupInvitationDescriptor twincodeInbound, byte type) {

        this.type = type;

        this.twincodeOutboundProcessor = twincodeOutboundProcessor;
        this.twincodeOutbound = twincodeOutbound;
        this.twincodeInbound = twincodeInbound;
    }

    @Override
    public final void
    run() {
        final byte type = this.type;
        final GroupInvitationDescriptor twincodeInbound = this.twincodeInbound;
        final Conversation twincodeOutbound = this.twincodeOutbound;
        final ConversationOwner twincodeOutboundProcessor = this.twincodeOutboundProcessor;
        switch (type) {
            case 0: {
                // The notifier is read when the task runs, not when it is built, so a notifier set
                // or cleared in between decides the outcome. When it is null the task does
                // nothing, and a null owner makes run throw NullPointerException.
                ConversationNotifier notifier = twincodeOutboundProcessor.notifier;
                if (notifier != null) {
                    notifier.notifyItem(twincodeOutbound, twincodeInbound);
                }
                return;
            }
            default: {
                ConversationNotifier notifier = twincodeOutboundProcessor.notifier;
                if (notifier != null) {
                    notifier.notifyItem(twincodeOutbound, twincodeInbound);
                }
            }
        }
    }
}
