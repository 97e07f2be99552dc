package unnamed;

/** Hands a conversation's invitations and updates to the ones that handle them. */
public interface InvitationDispatcher {

    void dispatchInvitation(ConversationEvent conversation, InvitationDescriptor invitation);

    /**
     * An update of the conversation; invitation is null when the update comes without one.
     */
    void dispatchUpdate(ConversationEvent conversation, InvitationDescriptor invitation, Object value);
}
