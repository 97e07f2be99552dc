package unnamed;

/**
 * The notifications' access to the engine's database: the connection written through, and the
 * service that hears of its errors.
 */
public final class NotificationDatabase {
    public final DatabaseConnection connection;
    public final ErrorHandler service;

    public NotificationDatabase(DatabaseConnection connection, ErrorHandler service) {
        this.connection = connection;
        this.service = service;
    }

    /** A transaction on the notifications' database; the caller commits it. */
    public Transaction newTransaction() {
        return new Transaction(connection);
    }
}
