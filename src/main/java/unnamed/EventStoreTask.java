package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A step on the event store before an upload; kind 1 drops the events kept longer than a week, counting
 * them as too old for their source.
 */
public final class EventStoreTask implements Runnable {
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    public final EventStore store;
    public final byte kind;

    public EventStoreTask(EventStore store, byte kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SQLiteDatabase db = store.getDatabase();
        String[] cutoff = new String[]{String.valueOf(store.clock.getTime() - MAX_AGE_MS)};
        try (Cursor cursor = db.rawQuery("SELECT transport_name, COUNT(*) FROM events WHERE timestamp_ms < ? GROUP BY transport_name", cutoff)) {
            while (cursor.moveToNext()) {
                store.recordDroppedEvent(cursor.getLong(1), DropReason.MESSAGE_TOO_OLD, cursor.getString(0));
            }
        }
        db.delete("event_payloads", "event_id IN (SELECT _id FROM events WHERE timestamp_ms < ?)", cutoff);
        db.delete("event_metadata", "event_id IN (SELECT _id FROM events WHERE timestamp_ms < ?)", cutoff);
        db.delete("events", "timestamp_ms < ?", cutoff);
    }
}
