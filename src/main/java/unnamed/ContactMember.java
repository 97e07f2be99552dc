package unnamed;

/**
 * A contact's conversation as the scheduler sends to it: the conversation's row, our twincode for
 * the contact as the packets' source and the contact's peer twincode as their target.
 */
public final class ContactMember extends MemberConversation {
    public final ContactConversation conversation;

    public ContactMember(ContactConversation conversation) {
        super(conversation.databaseId, null, conversation.peerTwincodeOutbound == null ? null : conversation.peerTwincodeOutbound.twincodeId,
                conversation.getTwincodeOutboundId(), conversation.getSubjectId(), 0L, 0L, 0L, 0);
        this.conversation = conversation;
    }

    @Override
    public ConversationEvent getInfo() {
        return this.conversation;
    }

    /**
     * The contact's peer twincode, which a new pairing replaces.
     */
    @Override
    public Connection2 getStatus() {
        return this.conversation.peerTwincodeOutbound;
    }

    @Override
    public boolean isActive() {
        return this.conversation.isActive();
    }
}
