package unnamed;

import java.util.UUID;

/**
 * A conversation that the database keeps in a row of its conversation table, with its id.
 */
public abstract class BaseConversation implements ConversationEvent {

    public final TableRowId databaseId;
    public final UUID conversationId;

    public BaseConversation(TableRowId databaseId, UUID conversationId) {
        this.databaseId = databaseId;
        this.conversationId = conversationId;
    }

    @Override
    public UUID getId() {
        return this.conversationId;
    }

    @Override
    public boolean hasId(UUID id) {
        return this.conversationId.equals(id);
    }
}
