package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The engine's open database: the tables that registered on it, the stores that run its
 * migrations, and the objects already loaded from it, one per row, so that a row is never read
 * into two objects.
 */
public final class DatabaseConnection {

    /**
     * Columns of a twincodeOutbound row as its factory reads them after the id.
     */
    public static final String TWINCODE_OUTBOUND_COLUMNS = "twout.id, twout.twincodeId, twout.modificationDate, twout.name, twout.avatarId, twout.description, twout.capabilities, twout.attributes, twout.flags, twout.creationDate";

    /**
     * The tables in the order they registered; each creates and upgrades its own schema.
     */
    public final ArrayList migrations = new ArrayList();
    public final ArrayList tables = migrations;

    /**
     * Loaded objects by row.
     */
    public final HashMap objects = new HashMap();

    public DispatchWrapper database;

    public TwincodeRepository twincodeRepository;
    public ConversationStore conversationStore;
    public GroupStore groupStore;
    public SubscriptionRepository subscriptionRepository;
    public DescriptorRepository descriptorRepository;
    public TwincodeInboundTable twincodeInboundTable;
    public TwincodeOutboundFactory twincodeOutboundFactory;

    /**
     * Set once the database is open and its tables are ready; cleared while a migration runs.
     */
    public boolean opened;

    /**
     * The database was set and its tables created or checked: objects read from now on are
     * current.
     */
    public synchronized void open() {

        objects.clear();
        opened = true;
    }

    /**
     * Runs the SELECT that the builder holds, with its values bound in order.
     */
    public DatabaseCursor query(QueryBuilder query) {

        return database.rawQueryUnchecked(query.target.toString(), (String[]) query.values.toArray(new String[0]));
    }

    /**
     * Every table has upgraded its rows: what was loaded before may be stale and is dropped.
     */
    public synchronized void completeMigration() {

        objects.clear();
        opened = true;
    }

    public synchronized void registerObject(MemberConversation object) {

        objects.put(object.rowId, object);
    }

    public synchronized void putObject(ContactEntry object) {

        objects.put(object.getRowId(), object);
    }

    public synchronized void evict(TableRowId rowId) {

        objects.remove(rowId);
    }

    /**
     * Forgets the loaded objects whose row id is one of ids.
     */
    public synchronized void evictObject(int[] ids) {

        Iterator iterator = objects.keySet().iterator();
        while (iterator.hasNext()) {
            long id = ((TableRowId) iterator.next()).id;
            for (int candidate : ids) {
                if (candidate == id) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * The inbound twincode of the row under the cursor, whose id is at column and its other
     * columns after it: the loaded object brought up to date, else a new one. The new one reads
     * its outbound twincode outside the lock, which a transaction's evict may wait for.
     */
    public TwincodeInbound loadTwincodeInbound(Cursor2 cursor, int column) {

        TwincodeInboundTable table = twincodeInboundTable;
        TableRowId rowId = new TableRowId(table, cursor.getLong(column));
        Object object;
        synchronized (this) {
            object = objects.get(rowId);
        }
        if (object != null) {
            table.updateObject((Change) object, cursor, column + 1);
            return (TwincodeInbound) object;
        }
        Change created = table.createObject(rowId, cursor, column + 1);
        synchronized (this) {
            Object previous = objects.putIfAbsent(rowId, created);
            return (TwincodeInbound) (previous != null ? previous : created);
        }
    }

    /**
     * The outbound twincode with the row id: the loaded one, else read from its row; null when
     * there is no such row.
     */
    public Connection2 loadTwincodeOutbound(long id) {

        TwincodeOutboundFactory factory = twincodeOutboundFactory;
        TableRowId rowId = new TableRowId(factory, id);
        synchronized (this) {
            Object object = objects.get(rowId);
            if (object != null) {
                return (Connection2) object;
            }
        }
        try (Cursor2 cursor = database.rawQueryUnchecked("SELECT " + TWINCODE_OUTBOUND_COLUMNS + " FROM twincodeOutbound AS twout WHERE twout.id=?", new String[]{Long.toString(id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Connection2 created = (Connection2) factory.createObject(rowId, cursor, 1);
            synchronized (this) {
                Object previous = objects.get(rowId);
                if (previous != null) {
                    return (Connection2) previous;
                }
                objects.put(rowId, created);
            }
            return created;
        }
    }

    /**
     * The peer twincode of a conversation, which is an outbound twincode row.
     */
    public Connection2 loadConnection(long id) {

        return loadTwincodeOutbound(id);
    }

    /**
     * The outbound twincodes, loaded, whether they have a key row or not.
     */
    public ArrayList<Connection2> listConnections() {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor2 cursor = database.rawQueryUnchecked("SELECT twout.id FROM twincodeOutbound AS twout", new String[0])) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        ArrayList<Connection2> twincodes = new ArrayList<>();
        for (Long id : ids) {
            Connection2 twincode = loadTwincodeOutbound(id);
            if (twincode != null) {
                twincodes.add(twincode);
            }
        }
        return twincodes;
    }

    /**
     * The image row that the certificate names, or null when there is none.
     */
    public ConversationItemRef loadConversation(ImageRowId image) throws ErrorException {
        try (Cursor2 cursor = database.rawQueryUnchecked("SELECT uuid FROM image WHERE id=?", new String[]{Long.toString(image.id)})) {
            return cursor.moveToFirst() ? new ConversationItemRef(image, java.util.UUID.fromString(cursor.getString(0))) : null;
        } catch (Exception exception) {
            throw new ErrorException(exception, ErrorCode.DATABASE_ERROR);
        }
    }

    /**
     * The repository object of a group row, found by its uuid in the first schema that has it; the
     * twincode row id is not needed to find it.
     */
    public ContactEntry loadContactEntry(long twincodeOutboundId, java.util.UUID objectId) {
        return twincodeRepository.findObject(true, objectId, twincodeRepository.defaultFlags);
    }
}
