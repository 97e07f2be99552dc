package unnamed;

/**
 * The database that the conversations of call receivers are read from, with where its failures go.
 */
public final class ConversationRegistry {

    public final DatabaseConnection database;
    public final ErrorHandler errorReporter = new ErrorHandler() { };

    public ConversationRegistry(DatabaseConnection database) {
        this.database = database;
    }
}
