/*
 * Keeps events waiting for upload in a SQLite database, where each event row points to a transport
 * context row identified by backend name, priority and Base64 extras. Callers load a context's
 * batch with loadBatch, then report the outcome: recordSuccess deletes the events along with their
 * payload and metadata rows, and recordFailure counts one more attempt for each.
 * recordNextCallTime stores the time before which a context's backend is not called again.
 * Dropped-event counts accumulate per log source and reason code. Each batch update runs in one
 * transaction, and tasks can be posted to a single background thread.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The database of the events waiting to be sent: their contexts, payloads and metadata, and the
 * counts of the events dropped, by source and reason.
 */
public class EventStore {
    public static final Encoding DEFAULT_ENCODING = new Encoding("proto");

    public final Clock clock;
    public final StoreLimits limits;
    /** Gives the name of the store's owner, for the metrics. */
    public final Provider3 nameSupplier;

    private final SQLiteOpenHelper helper;
    /**
     * One thread, so posted tasks run one at a time in the order they were posted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public EventStore(Context context, String databaseName, Clock clock, StoreLimits limits, Provider3 nameSupplier) {
        this.clock = clock;
        this.limits = limits;
        this.nameSupplier = nameSupplier;
        // Schema version 1; raising this number makes onUpgrade drop and rebuild every table.
        this.helper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A context is identified by backend_name, priority and extras together;
                // getContextId matches all three, with extras held as Base64 text or null.
                db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras TEXT)");
                // num_attempts starts at whatever the insert gives and goes up by one each time
                // recordFailure reports the event.
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, inline BOOLEAN NOT NULL DEFAULT 1)");
                // The composite key lets one event own several payload rows, told apart by
                // sequence_num; recordSuccess removes them by event_id.
                db.execSQL("CREATE TABLE event_payloads (sequence_num INTEGER NOT NULL, event_id INTEGER NOT NULL, bytes BLOB NOT NULL, PRIMARY KEY (sequence_num, event_id))");
                db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)");
                // The key on (log_source, reason) keeps exactly one counter per pair, which
                // recordDroppedEvent adds to.
                db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY (log_source, reason))");
                db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)");
                // Seeds the single state row with the creation time, so the first metrics window
                // is measured from when the database was made.
                db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{System.currentTimeMillis()});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The events are only waiting to be sent: a new schema starts empty.
                for (String table : new String[]{"events", "event_payloads", "event_metadata", "transport_contexts", "log_event_dropped", "global_log_event_state"}) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }
                onCreate(db);
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper creates or upgrades the database on the first call and reuses the open
        // connection afterwards.
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    public SQLiteDatabase getDb() {
        return getDatabase();
    }

    /**
     * Runs the function in one transaction and returns what it returns; a throw rolls it back.
     */
    public Object runInTransaction(DatabaseFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            // This is reached only when apply returns normally; if it throws, endTransaction in
            // the finally rolls everything back and the exception propagates to the caller.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public Object inTransaction(DatabaseFunction function) {
        return runInTransaction(function);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void schedule(Runnable task) {
        post(task);
    }

    /**
     * Adds the count to the events dropped from the source for the reason.
     */
    public void recordDroppedEvent(long count, DropReason reason, String logSource) {
        // Both values are bound as text; reason becomes its numeric code from codeOf, so
        // CACHE_FULL is bound as "2".
        String[] args = new String[]{logSource, Integer.toString(codeOf(reason))};
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // The existence check runs in the same transaction as the write that follows, so the
            // read and the update or insert commit together.
            Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args);
            boolean exists;
            try {
                exists = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
            if (exists) {
                // Adds to the stored count: a row holding 5 that gets a count of 3 ends at 8.
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[]{count, args[0], args[1]});
            } else {
                ContentValues values = new ContentValues();
                values.put("log_source", logSource);
                values.put("reason", codeOf(reason));
                values.put("events_dropped_count", count);
                // The first drop for this source and reason creates its counter starting at count.
                db.insert("log_event_dropped", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void markFailed(int count, DropReason reason, String logSource) {
        recordDroppedEvent(count, reason, logSource);
    }

    public void drop(long count, DropReason reason, String logSource) {
        recordDroppedEvent(count, reason, logSource);
    }

    /**
     * The stored code of a drop reason, as the metrics read it back.
     */
    private static int codeOf(DropReason reason) {
        if (reason == DropReason.MESSAGE_TOO_OLD) {
            return 1;
        } else if (reason == DropReason.CACHE_FULL) {
            return 2;
        } else if (reason == DropReason.PAYLOAD_TOO_BIG) {
            return 3;
        } else if (reason == DropReason.MAX_RETRIES_REACHED) {
            return 4;
        } else if (reason == DropReason.INVALID_PAYLOD) {
            return 5;
        } else if (reason == DropReason.SERVER_ERROR) {
            return 6;
        }
        // Any reason not listed above, including null, is stored as 0.
        return 0;
    }

    /**
     * Up to limit events of the request's context, oldest first.
     */
    public ArrayList loadEvents(SQLiteDatabase db, RequestRef requestRef, int limit) {
        ArrayList list = new ArrayList();
        // When a request has no context row it has no stored events, so an empty list comes back
        // and the events table is never queried.
        Long contextId = getContextId(db, requestRef);
        if (contextId == null) {
            return list;
        }
        // Only this context's rows are read, and the limit goes in as the query's LIMIT clause, so
        // at most limit rows come back.
        Cursor cursor = db.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(limit));
        try {
            // The cursor and the list are handed to TaskCallback; the finally closes the cursor
            // whether or not that call throws.
            new TaskCallback(this, list, requestRef, (byte) 5).apply(cursor);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void close() {
        helper.close();
    }

    /**
     * The id of the request's context row, or null when it has none.
     */
    public static Long getContextId(SQLiteDatabase db, RequestRef requestRef) {
        ArrayList<String> args = new ArrayList<>();
        args.add(requestRef.backendName);
        // Priority is compared in its integer form from PriorityMapping, the same form
        // recordNextCallTime writes.
        args.add(String.valueOf(PriorityMapping.toInt(requestRef.priority)));
        String selection = "backend_name = ? and priority = ?";
        // A null extras value must be matched with IS NULL, because = ? never matches a NULL
        // column; otherwise the bytes are compared as Base64 text with flag 0, the same encoding
        // recordNextCallTime stores.
        if (requestRef.extras != null) {
            selection += " and extras = ?";
            args.add(android.util.Base64.encodeToString(requestRef.extras, 0));
        } else {
            selection += " and extras is null";
        }
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, selection, args.toArray(new String[0]), null, null, null);
        try {
            // Only the first matching row is used; an empty cursor yields null.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The ids as an SQL list: 4, 9 and 12 give "(4,9,12)".
     */
    public static String buildIdList(Iterable ids) {
        // An empty iterable gives "()".
        StringBuilder sb = new StringBuilder("(");
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            Object id = it.next();
            // Each element must be a PersistedEvent of this package or a Number; any other type
            // throws ClassCastException.
            sb.append(id instanceof PersistedEvent ? ((PersistedEvent) id).persistedEventId : ((Number) id).longValue());
            if (it.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append(')').toString();
    }

    public static String toIdList(Iterable ids) {
        return buildIdList(ids);
    }

    /**
     * Up to the limit count of the request's stored events, oldest first.
     */
    public Iterable loadBatch(RequestRef request) {
        // The read runs inside a transaction, and limits.maxCount caps how many events one batch
        // returns.
        return (Iterable) inTransaction(db -> loadEvents((SQLiteDatabase) db, request, limits.maxCount));
    }

    /**
     * Accepts this package's PersistedEvent, the library's PersistedEvent, or a Number; any other
     * type throws ClassCastException.
     */
    public static long eventId(Object event) {
        if (event instanceof PersistedEvent) {
            return ((PersistedEvent) event).persistedEventId;
        }
        if (event instanceof com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) {
            return ((com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) event).getId();
        }
        return ((Number) event).longValue();
    }

    /**
     * A transient failure: the events stay and count one more attempt.
     */
    public void recordFailure(Iterable events) {
        // All increments commit together, so if one statement fails, none of the attempts are
        // counted.
        inTransaction(db -> {
            for (Object event : events) {
                ((SQLiteDatabase) db).execSQL("UPDATE events SET num_attempts = num_attempts + 1 WHERE _id = ?", new Object[]{eventId(event)});
            }
            return null;
        });
    }

    /**
     * The events are sent (or can never be): they are removed with their payloads and metadata.
     */
    public void recordSuccess(Iterable events) {
        inTransaction(db -> {
            for (Object event : events) {
                // Child rows go before the event row; an id with no rows deletes nothing and does
                // not fail.
                String[] args = new String[]{Long.toString(eventId(event))};
                ((SQLiteDatabase) db).delete("event_payloads", "event_id = ?", args);
                ((SQLiteDatabase) db).delete("event_metadata", "event_id = ?", args);
                ((SQLiteDatabase) db).delete("events", "_id = ?", args);
            }
            return null;
        });
    }

    /**
     * The time before which the request's backend is not called again; a context without a row
     * gets one.
     */
    public void recordNextCallTime(RequestRef request, long timeMillis) {
        inTransaction(db -> {
            SQLiteDatabase database = (SQLiteDatabase) db;
            // The lookup and the write share one transaction, so a context row is either updated
            // or inserted, never both.
            Long contextId = getContextId(database, request);
            ContentValues values = new ContentValues();
            values.put("next_request_ms", timeMillis);
            if (contextId != null) {
                database.update("transport_contexts", values, "_id = ?", new String[]{contextId.toString()});
                return null;
            }
            // A new row needs backend_name and priority because both are NOT NULL; extras stays
            // null when the request has none, which matches the IS NULL lookup in getContextId.
            values.put("backend_name", request.backendName);
            values.put("priority", PriorityMapping.toInt(request.priority));
            if (request.extras != null) {
                values.put("extras", android.util.Base64.encodeToString(request.extras, 0));
            }
            database.insert("transport_contexts", null, values);
            return null;
        });
    }
}
