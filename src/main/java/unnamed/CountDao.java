package unnamed;

/**
 * The notification counts' access to the engine's database, and where its errors go.
 */
public final class CountDao {
    public final NotificationCountRepository owner;
    public final DatabaseConnection repository;
    public final ErrorHandler errorReporter;

    public CountDao(NotificationCountRepository owner, ErrorHandler errorReporter) {
        this.owner = owner;
        this.repository = owner.evroren.dbContext;
        this.errorReporter = errorReporter;
    }
}
