package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.Closeable;
import java.util.List;

/**
 * One database transaction of the engine's connection: begun when made, kept by commit, rolled
 * back by a close without commit. New row ids come from the sequence table, one counter per
 * table.
 */
public final class Transaction implements Closeable {

    public final DatabaseConnection service;
    public final SQLiteDatabase database;
    private boolean committed;
    private boolean closed;

    public Transaction(DatabaseConnection connection) {

        this.service = connection;
        this.database = (SQLiteDatabase) connection.database.target;
        this.database.beginTransaction();
    }

    /**
     * The name of the sequence counter of a table type (see TableRowId).
     */
    public static String sequenceName(int tableType) {

        switch (tableType) {
            case 1:
                return "twincodeInbound";
            case 2:
                return "twincodeOutbound";
            case 3:
                return "twincodeKeys";
            case 4:
                return "secretKeys";
            case 5:
                return "repository";
            case 6:
                return "repositoryContent";
            case 7:
                return "conversation";
            case 8:
                return "descriptor";
            case 9:
                return "annotation";
            case 10:
                return "invitation";
            case 11:
                return "notification";
            case 12:
                return "operation";
            case 13:
                return "image";
            case 15:
                return "kredNote";
            case 16:
                return "kredTransaction";
            default:
                throw new IllegalArgumentException("No sequence for table " + tableType);
        }
    }

    /**
     * The next row id of the table: one more than the last one given out.
     */
    public long allocateId(int tableType) {

        String name = sequenceName(tableType);
        long id = 1;
        try (Cursor cursor = database.rawQuery("SELECT id FROM sequence WHERE name=?", new String[]{name})) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0) + 1;
            }
        }
        database.execSQL("INSERT OR REPLACE INTO sequence (name, id) VALUES (?, ?)", new Object[]{name, id});
        return id;
    }

    public long newId(int tableType) {

        return allocateId(tableType);
    }

    public void execSQL(String sql) {

        database.execSQL(sql);
    }

    public boolean hasTable(String name) {

        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{name})) {
            return cursor.moveToFirst();
        }
    }

    public void dropTable(String name) {

        database.execSQL("DROP TABLE IF EXISTS " + name);
    }

    public long insert(String table, ContentValues values) {

        return database.insertOrThrow(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {

        return database.update(table, values, where, args);
    }

    /**
     * The twincode changed for the peer connection: its row and the loaded object take the date.
     */
    public void updateModificationDate(Connection2 peerConnection, Connection2 twincode, long modificationDate) {
        ContentValues values = new ContentValues();
        values.put("modificationDate", modificationDate);
        update("twincodeOutbound", values, "id=?", new String[]{Long.toString(twincode.databaseId.id)});
        synchronized (twincode) {
            twincode.modificationDate = modificationDate;
        }
    }

    public int delete(String table, String where, String[] args) {

        return database.delete(table, where, args);
    }

    public int delete(String table, String where, Object[] args) {

        String[] values = null;
        if (args != null) {
            values = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
        }
        return database.delete(table, where, values);
    }

    /**
     * Deletes the rows of table whose id is in ids.
     */
    public int deleteIds(String table, List<Long> ids) {

        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = Long.toString(ids.get(i));
        }
        where.append(')');
        return database.delete(table, where.toString(), args);
    }

    /**
     * Deletes what hangs on an object: its notifications and conversations, and the rows of the
     * given extra tables whose subject is the object.
     */
    public void deleteObjectData(long subject, String[] extraTables) {

        String[] args = new String[]{Long.toString(subject)};
        for (String table : new String[]{"notification", "conversation"}) {
            if (hasTable(table)) {
                // A conversation names its subject by the subject's uuid.
                database.delete(table, "conversation".equals(table) ? "subjectId=(SELECT uuid FROM repository WHERE id=?)" : "subject=?", args);
            }
        }
        if (extraTables != null) {
            for (String table : extraTables) {
                database.delete(table, "subject=?", args);
            }
        }
    }

    /**
     * Deletes the repository row of an object and forgets the cached object.
     */
    public void deleteObject(ContactEntry object) {

        TableRowId rowId = object.getRowId();
        database.delete("repository", "id=?", new String[]{Long.toString(rowId.id)});
        service.evict(rowId);
    }

    public void commit() {

        if (!committed && !closed) {
            database.setTransactionSuccessful();
            committed = true;
        }
    }

    /**
     * Ends the transaction: what was committed stays, anything else is rolled back.
     */
    @Override
    public void close() {

        if (!closed) {
            closed = true;
            database.endTransaction();
        }
    }

    /**
     * Updates the row of this table with the given id.
     */
    public int updateWithId(String table, ContentValues values, long id) {
        return update(table, values, "id=?", new String[] { Long.toString(id) });
    }

    /**
     * The object changed: the row that holds it, in its own table, takes the current date.
     */
    public void apply(Change change) {
        TableRowId rowId = change.getConversationId();
        ContentValues values = new ContentValues();
        values.put("modificationDate", System.currentTimeMillis());
        update(sequenceName(rowId.database.getTableType()), values, "id=?", new String[]{Long.toString(rowId.id)});
    }
}
