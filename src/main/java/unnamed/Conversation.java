package unnamed;

import java.util.UUID;

/**
 * A conversation of the engine as its store gives it: a conversation event with the contact it is held with and the permissions granted in it.
 */
public interface Conversation extends ConversationEvent {

    /**
     * The id of the contact, or of the group member, that the conversation is held with.
     */
    UUID getContactId();

    ContactChange getContact();

    boolean hasPermission(BitMask permission);
}
