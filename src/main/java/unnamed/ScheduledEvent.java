/*
 * Stores the earliest time in milliseconds at which a transport context may send again, as a
 * runnable. Within one transaction it looks up the context's row and either updates its next
 * request time or inserts a new row with the context's backend, priority and extras. The lookup
 * and the write commit together or not at all.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.google.android.datatransport.runtime.util.PriorityMapping;

/**
 * Records in the event store when a context may send its events again.
 */
public final class ScheduledEvent implements Runnable {
    public final EventStore store;
    public final long notBefore;
    public final RequestRef ref;
    public final byte kind;

    public ScheduledEvent(EventStore store, long notBefore, RequestRef ref, byte kind) {
        this.store = store;
        this.notBefore = notBefore;
        this.ref = ref;
        this.kind = kind;
    }

    /**
     * The context's row takes the new time; a context without a row gets one.
     */
    @Override
    public void run() {
        SQLiteDatabase db = store.getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("next_request_ms", notBefore);
            // A null id means the context has no row yet.
            Long contextId = EventStore.getContextId(db, ref);
            if (contextId != null) {
                db.update("transport_contexts", values, "_id = ?", new String[]{String.valueOf(contextId)});
            } else {
                values.put("backend_name", ref.backendName);
                // The priority is stored as its integer mapping, not as the enum.
                values.put("priority", PriorityMapping.toInt(ref.priority));
                if (ref.extras != null) {
                    // Extras are stored as Base64 text with the default flags, and only when
                    // present; a context without extras gets no extras value.
                    values.put("extras", android.util.Base64.encodeToString(ref.extras, 0));
                }
                db.insert("transport_contexts", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when the insert or update throws, ending the
            // transaction rolls back the write.
            db.endTransaction();
        }
    }
}
