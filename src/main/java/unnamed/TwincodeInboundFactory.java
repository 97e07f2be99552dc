package unnamed;

/**
 * The inbound twincodes' table on the engine's database: it loads the twincode of a row once and keeps it.
 */
public final class TwincodeInboundFactory {
    public final DatabaseConnection connection;
    public final DispatchWrapper database;

    public TwincodeInboundFactory(DatabaseConnection connection) {
        this.connection = connection;
        this.database = connection.database;
    }

    /**
     * The inbound twincode of the row under the cursor, its id at the column and its other columns after it.
     */
    public TwincodeInbound loadTwincodeInbound(DatabaseCursor cursor, int column) {
        return this.connection.loadTwincodeInbound((Cursor2) cursor, column);
    }
}
