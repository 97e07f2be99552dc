package unnamed;

/**
 * What a service reads the database through: the open database, and where its errors go.
 */
public final class DatabaseServiceProvider {
    public final Database database;
    public final ErrorHandler errorHandler;

    public DatabaseServiceProvider(Database database, ErrorHandler errorHandler) {
        this.database = database;
        this.errorHandler = errorHandler;
    }
}
