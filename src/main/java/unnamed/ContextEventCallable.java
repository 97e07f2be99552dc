/*
 * Supplies one of two event-store queries for the owner, chosen by a kind byte. Kind 0 answers
 * whether any event row exists for the owner's context. Any other kind runs a kind-2
 * MultiTaskCallback through the store's transaction helper and returns its result as an Iterable.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ContextEventCallable implements ValueSupplier2 {
    public final byte kind;
    public final NetworkTask database;
    public final RequestRef owner;

    public ContextEventCallable(NetworkTask database, RequestRef owner, byte kind) {
        this.kind = kind;
        this.database = database;
        this.owner = owner;
    }

    @Override
    public final Object supply() {
        byte b = this.kind;
        RequestRef owner = this.owner;
        NetworkTask database = this.database;
        switch (b) {
            case 0:
                EventStore store = database.eventStore;
                SQLiteDatabase sQLiteDatabase = store.getDb();
                // The context lookup and the existence query share one transaction. It is marked
                // successful only if both complete without throwing, and endTransaction runs in
                // every case.
                sQLiteDatabase.beginTransaction();
                Boolean result;
                try {
                    Long contextId = EventStore.getContextId(sQLiteDatabase, owner);
                    // With no context row for the owner, no event can belong to it, so the answer
                    // is false and no query runs.
                    if(contextId == null) {
                        result = Boolean.FALSE;
                    }
                    else {
                        // Only existence matters, so one row is enough; moveToNext returns true
                        // exactly when a row matched.
                        Cursor cursorGone = store.getDb().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                        try {
                            result = cursorGone.moveToNext();
                        }
                        finally {
                            cursorGone.close();
                        }
                    }
                    sQLiteDatabase.setTransactionSuccessful();
                }
                finally {
                    sQLiteDatabase.endTransaction();
                }
                return result;
            default:
                EventStore repository2 = database.eventStore;
                return (Iterable) repository2.inTransaction(new MultiTaskCallback(repository2, owner, (byte) 2));
        }
    }
}
