package unnamed;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Deletes an object's repository row from the database, off the caller's thread. A request id of
 * -1 marks a deletion that no request waits for.
 */
public final class DatabaseObjectTask implements Runnable {

    public final DispatchWrapper database;
    public final long requestId;
    public final ContactEntry object;

    public DatabaseObjectTask(DispatchWrapper database, long requestId, ContactEntry object) {
        this.database = database;
        this.requestId = requestId;
        this.object = object;
    }

    @Override
    public void run() {
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) this.database.target;
        sqLiteDatabase.delete("repository", "id=?", new String[]{Long.toString(this.object.getRowId().id)});
    }
}
