package unnamed;

/**
 * The engine's open database as the stores reach it: its connection.
 */
public class Database {
    public final DispatchWrapper connection;

    public Database(DispatchWrapper connection) {
        this.connection = connection;
    }
}
