/*
 * Keeps one long and two objects and reuses them for four unrelated callbacks, each of which casts
 * the fields to the types it needs. As a database mapper it adds a dropped-event count to the row
 * for a log source and reason, inserting the row when none exists. As a supplier it schedules an
 * event a delay after the current clock time. As a result callback it sends a serializer built
 * from the fields, and as a listener event it reports a rendered first frame. The field types set
 * at construction must match the one interface the instance is used through.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class AnalyticsEvent2 implements ListenerSet.Event, RequestResultCallback, Mapper, ValueSupplier2 {
    /**
     * Serves as the drop count in apply and as the delay in supply, and is passed along unchanged
     * by onResult and invoke.
     */
    public final long timestamp;
    public final Object payload;
    public final Object target;

    public AnalyticsEvent2(long timestamp, MediaDescriptor payload, IqEnvelope target) {
        this.timestamp = timestamp;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public Object apply(Object sqlDatabase) {
        SQLiteDatabase database = (SQLiteDatabase) sqlDatabase;
        String logSource = (String) payload;
        DropReason dropReason = (DropReason) target;
        int reason = dropReason.number;
        boolean alreadyExists;
        String[] selectionArgs = new String[] {logSource, Integer.toString(reason)};
        Cursor cursor = database.rawQuery(
                "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", selectionArgs);
        // The cursor is closed in finally, so it is released even if counting its rows throws.
        try {
            alreadyExists = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        long dropCount = timestamp;
        // The first drop for a source and reason inserts a row starting at dropCount, and later
        // drops add to it. Drops of 5 and then 2 leave 7.
        if (!alreadyExists) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason);
            values.put("events_dropped_count", dropCount);
            database.insert("log_event_dropped", null, values);
            return null;
        }
        String sql =
                "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + "
                        + dropCount
                        + " WHERE log_source = ? AND reason = ?";
        database.execSQL(sql, new String[] {logSource, Integer.toString(reason)});
        return null;
    }

    @Override
    public Object supply() {
        Object payload;

        payload = this.payload;
        NetworkTask task = (NetworkTask) payload;

        payload = this.target;
        RequestRef ref = (RequestRef) payload;

        long timestamp = this.timestamp;
        EventStore store = task.eventStore;
        long now = task.clock.getTime();
        // The delay is relative to the clock, so a clock reading of 1000 and a timestamp of 250
        // schedule the event for 1250.
        long notBefore = now + timestamp;
        // Calling getClass() makes a missing event store fail with a NullPointerException before
        // the event is built.
        store.getClass();
        payload = new ScheduledEvent(store, notBefore, ref, (byte) 2);
        store.schedule((ScheduledEvent) payload);
        return null;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object sha256Hex) {
        Object payload;

        payload = this.payload;
        MediaDescriptor fileAttachment = (MediaDescriptor) payload;

        payload = this.target;
        IqEnvelope dispatcher = (IqEnvelope) payload;

        String sha256HexString = (String) sha256Hex;
        // The error code is not used. The serializer carries the stored time, the attachment and
        // the hash string, which is null when callers report a failure.
        TypedSerializer result = new TypedSerializer(
                TypedSerializer.SERIALIZER, timestamp, fileAttachment, sha256HexString);
        dispatcher.send(1, result);
    }

    @Override
    public void invoke(Object audioListener) {
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) payload;
        long errorMessage = timestamp;
        AnalyticsListener analyticsListener =
                (AnalyticsListener) audioListener;
        // The payload serves as the event time, the target as the output object and the stored
        // long as the third argument.
        analyticsListener.onRenderedFirstFrame(eventTime, target, errorMessage);
    }

    /**
     * This constructor takes untyped fields, for uses whose payload and target types differ from
     * those of the first constructor.
     */
    public AnalyticsEvent2(Object dispatcher, long timestamp, Object serializer) {
        this.payload = dispatcher;
        this.target = serializer;
        this.timestamp = timestamp;
    }
}
