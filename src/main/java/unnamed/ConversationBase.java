package unnamed;

import java.util.UUID;

/**
 * A conversation as the lists know it: a conversation with a contact or a group, or a member's
 * conversation within a group's, by its id.
 */
public interface ConversationBase {

    UUID getId();
}
