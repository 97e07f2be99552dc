package unnamed;

/**
 * Owns the objects kept in the app's database and hands their work to its dispatcher.
 */
public final class ObjectOwner {
    public final AppDatabase database;
    public final TaskDispatcher dispatcher;

    public ObjectOwner(AppDatabase database, TaskDispatcher dispatcher) {
        this.database = database;
        this.dispatcher = dispatcher;
    }
}
