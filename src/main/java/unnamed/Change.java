package unnamed;

import java.util.UUID;

/**
 * An object that the database keeps in a row and that changes with it (a conversation, a twincode,
 * a contact…): its row, its id and whether a participant takes part in it.
 */
public interface Change extends ConversationBase {

    /**
     * The row that holds the object.
     */
    TableRowId getConversationId();

    UUID getId();

    boolean involves(Participant participant);
}
