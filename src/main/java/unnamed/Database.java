package unnamed;

import java.util.UUID;

/**
 * The engine's open database as the stores reach it: its connection and the twincodes loaded from it.
 */
public class Database {
    public final DatabaseConnection schema;
    public final DispatchWrapper connection;

    public Database(DatabaseConnection schema) {
        this.schema = schema;
        this.connection = schema.database;
        this.cache = schema.conversationStore;
    }

    /**
     * The outbound twincode whose row id is at the column.
     */
    public Connection2 readTwincodeOutbound(DatabaseCursor cursor, int column) {
        return this.schema.loadTwincodeOutbound(cursor.getLong(column));
    }

    /**
     * The inbound twincode whose row is under the cursor, its id at the column and its other columns after it.
     */
    public TwincodeInbound readInbound(DatabaseCursor cursor, int column) {
        return this.schema.loadTwincodeInbound((Cursor2) cursor, column);
    }

    /**
     * The outbound twincode with the id, or null when none is stored.
     */
    public Connection2 findTwincodeOutbound(UUID twincodeId) {
        Long id = this.connection.queryLong("SELECT id FROM twincodeOutbound WHERE twincodeId=?", new String[]{twincodeId.toString()});
        return id == null ? null : this.schema.loadTwincodeOutbound(id);
    }

    /**
     * The peer already loaded from the row peerId, or null when none is loaded; a row now read
     * into an object with another twincode is not that peer.
     */
    public Profile getPeer(long peerId, UUID peerTwincodeId) {
        synchronized (schema) {
            for (Object object : schema.objects.values()) {
                if (object instanceof Profile) {
                    Profile peer = (Profile) object;
                    if (peer.tableRowId != null && peer.tableRowId.id == peerId
                            && (peerTwincodeId == null || peerTwincodeId.equals(peer.getTwincodeId()))) {
                        return peer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The conversations loaded from the database, found by their subject.
     */
    public final ConversationStore cache;
}
