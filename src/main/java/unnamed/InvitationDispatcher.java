package unnamed;

/** Hands a conversation's invitations and updates to the ones that handle them. */
public interface InvitationDispatcher {

    void dispatchInvitation(ConversationRef conversation, InvitationDescriptor invitation);

    /**
     * An update of the conversation; invitation is null when the update comes without one.
     */
    void dispatchUpdate(ConversationRef conversation, InvitationDescriptor invitation, Object value);
}
