/*
 * Runs one of several callbacks chosen by a byte code, with three untyped slots holding the values
 * each callback needs, cast to the types that callback expects. The accept path takes a loaded
 * image or other result and updates the screen: space lists, the share target list, group members
 * and contact suggestions. It also forwards a media event and passes a poll vote on. The apply
 * path does event-store database work: it writes an event with its payload and metadata, reads
 * stored events back from a cursor, and builds a metrics record. Several image callbacks share one
 * AtomicInteger countdown, so only the last one to finish refreshes the screen.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;
import org.evroren.twinme.utils.CircularImageView;

public final class TaskCallback implements ValueConsumer, Consumer, Mapper, DatabaseFunction {
    // Selects which of the callbacks below this instance runs.
    public final byte kind;
    /**
     * The three context values; their types depend on kind, and a mismatch shows up only as a
     * ClassCastException when the callback runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind code comes last and must match the types placed in the three slots, because accept
     * and apply cast them without checking.
     */
    public TaskCallback(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The argument is the delivered result: a Bitmap for the image callbacks, a
     * MediaSourceEventListener for kind 1 and a ChoiceItem for kind 3. Any kind without its own
     * case falls through to the suggestion-avatar branch at the end.
     */
    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.first;
                Space space = (Space) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                Bitmap ownerAvatar = (Bitmap) obj;
                int i2 = MainActivity.STYLE_VALUE;
                // The space avatar was captured when this callback was made, and the owner avatar
                // arrives as the argument, so the row gets both at once.
                mainActivity.spaceAdapter.updateSpace(space, bitmap, ownerAvatar);
                mainActivity.spaceAdapter.notifyDataSetChanged();
                return;
            case 1:
                ((MediaSourceEventListener) obj).onUpstreamDiscarded(((MediaSourceEventListener.EventDispatcher) this.first).windowIndex, (MediaSource.MediaPeriodId) this.second, (MediaLoadData) this.third);
                return;
            case 7:
                final ShareActivity shareActivity = (ShareActivity) this.first;
                final ContactInfo contactInfo = (ContactInfo) this.second;
                final AtomicInteger atomicInteger = (AtomicInteger) this.third;
                Bitmap groupAvatar = (Bitmap) obj;
                int i3 = ShareActivity.GREY_COLOR;
                ShareTargetAdapter contactAdapter = shareActivity.contactAdapter;
                TwinmeActivity twinmeActivity = contactAdapter.activity;
                List list = contactAdapter.groups;
                ContactListRow contactEntry = null;
                // Looks for an existing row for the same contact id, so an updated contact
                // replaces its row instead of adding a second one.
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ContactListRow candidate = (SelectableContact) it.next();
                    if (candidate.contact.getId().equals(contactInfo.id)) {
                        contactEntry = candidate;
                        break;
                    }
                }
                if (contactEntry != null) {
                    // The found row is taken out before it is updated, so the sorted insertion
                    // below can put it back where its new name belongs.
                    list.remove(contactEntry);
                    contactEntry.update(twinmeActivity.application, contactInfo, groupAvatar);
                } else {
                    contactEntry = new SelectableContact(twinmeActivity.application, contactInfo, groupAvatar);
                }
                // Insert the entry keeping the list sorted by name.
                int size = list.size();
                // Inserts before the first row whose name is greater ignoring case, or appends if
                // there is none. For rows Alice and Carol, a new Bob passes Alice (compare < 0)
                // and goes in at index 1, before Carol. When either name is null, that row is
                // passed over.
                int i4 = 0;
                while (true) {
                    if (i4 >= size) {
                        list.add(contactEntry);
                        break;
                    }
                    String name = ((SelectableContact) list.get(i4)).name;
                    String name2 = contactEntry.name;
                    if (name != null && name2 != null && name.compareToIgnoreCase(name2) > 0) {
                        list.add(i4, contactEntry);
                        break;
                    }
                    i4++;
                }
                // Every callback for one load shares this counter, so only the one that brings it
                // to zero refreshes the views, after all avatars have arrived.
                if (atomicInteger.decrementAndGet() == 0) {
                    shareActivity.refreshViews();
                    return;
                }
                return;
            case 8:
                final ShowGroupActivity showGroupActivity = (ShowGroupActivity) this.first;
                GroupMemberProxy groupMemberProxy = (GroupMemberProxy) this.second;
                final List list2 = (List) this.third;
                Bitmap memberAvatar = (Bitmap) obj;
                int i5 = ShowGroupActivity.avatarMargin;
                // The first member is added as soon as its avatar arrives. The rest of the list is
                // then fetched in parallel, each with a kind 9 callback sharing a counter set to
                // the list size.
                showGroupActivity.memberAdapter.addMember(groupMemberProxy, memberAvatar);
                if (!list2.isEmpty()) {
                    final AtomicInteger atomicInteger2 = new AtomicInteger(list2.size());
                    Iterator it2 = list2.iterator();
                    while (it2.hasNext()) {
                        GroupMemberProxy member = (GroupMemberProxy) it2.next();
                        showGroupActivity.groupService.getImage(member, new TaskCallback(showGroupActivity, member, atomicInteger2, (byte) 9));
                    }
                    return;
                }
                // With no further members there is nothing to wait for, so the adapter's member
                // list is published and the view refreshed at once.
                GroupAdapter groupAdapter = showGroupActivity.memberAdapter;
                showGroupActivity.memberList = groupAdapter.members;
                groupAdapter.notifyDataSetChanged();
                showGroupActivity.updateView();
                return;
            case 9:
                final ShowGroupActivity showGroupActivity2 = (ShowGroupActivity) this.first;
                GroupMemberProxy groupMemberProxy2 = (GroupMemberProxy) this.second;
                final AtomicInteger atomicInteger3 = (AtomicInteger) this.third;
                Bitmap bitmap5 = (Bitmap) obj;
                int i6 = ShowGroupActivity.avatarMargin;
                showGroupActivity2.memberAdapter.addMember(groupMemberProxy2, bitmap5);
                // Kind 9 adds its member in whatever order the images arrive; only the last
                // arrival, at zero, publishes the list and redraws.
                if (atomicInteger3.decrementAndGet() == 0) {
                    GroupAdapter groupAdapter2 = showGroupActivity2.memberAdapter;
                    showGroupActivity2.memberList = groupAdapter2.members;
                    groupAdapter2.notifyDataSetChanged();
                    showGroupActivity2.updateView();
                    return;
                }
                return;
            case 10:
                GroupAdapter groupAdapter3 = (GroupAdapter) this.first;
                RoomMemberViewHolder roomMemberViewHolder = (RoomMemberViewHolder) this.second;
                BadgeAwareAvatar badgeAwareAvatar = (BadgeAwareAvatar) this.third;
                Bitmap bitmap6 = (Bitmap) obj;
                // Binds the row with the adapter's current member count, the loaded avatar and the
                // captured name.
                roomMemberViewHolder.bind(groupAdapter3.members.size(), bitmap6, badgeAwareAvatar.name);
                return;
            case 11:
                SpacesActivity spacesActivity = (SpacesActivity) this.first;
                Space space2 = (Space) this.second;
                AtomicInteger atomicInteger4 = (AtomicInteger) this.third;
                Bitmap bitmap7 = (Bitmap) obj;
                int i7 = SpacesActivity.STYLE_VALUE;
                // Chains a second image load for the space's own avatar. The bitmap just received
                // and the shared counter travel along in a CallbackHolder of kind 16, which gets
                // both images.
                spacesActivity.spaceService.getImage(space2.avatar, new CallbackHolder(spacesActivity, space2, bitmap7, atomicInteger4, (byte) 16));
                return;
            case 12:
                ViewHolder viewHolder = (ViewHolder) this.first;
                Space space3 = (Space) this.second;
                AtomicInteger atomicInteger5 = (AtomicInteger) this.third;
                Bitmap bitmap8 = (Bitmap) obj;
                int i8 = ViewHolder.STYLE_VALUE;
                // Same chaining as kind 11, but started from a view holder and handed to a
                // CallbackHolder of kind 17.
                viewHolder.spaceService.getImage(space3.avatar, new CallbackHolder(viewHolder, space3, bitmap8, atomicInteger5, (byte) 17));
                return;
            case 3:
                // A choice of a poll's row is tapped: the screen takes it as a vote on the poll, with the item's answers.
                ((PollItemViewHolder) this.first).baseItemActivity.onEvent((PollDescriptor) this.second, ((ChoiceItem) obj).choice, ((PollItem) this.third).answers);
                return;
            default:
                ContactView contactView = (ContactView) this.first;
                SuggestionEntry suggestionEntry = (SuggestionEntry) this.second;
                Context context = (Context) this.third;
                Bitmap avatar = (Bitmap) obj;
                CircularImageView circularImageView = contactView.avatarView;
                // The avatar is stored on the contact even if the view has since moved on, so a
                // later bind can use it without loading it again.
                suggestionEntry.contact.avatar = avatar;
                // Only show the avatar if the view still displays this entry.
                if (contactView.entry == suggestionEntry) {
                    circularImageView.setImageData(context, null, new RoundedBitmapTransform(avatar, 0.5f));
                    circularImageView.setVisibility(View.VISIBLE);
                }
                return;
        }
    }

    /**
     * The argument is a SQLiteDatabase for kind 4 and a Cursor for kind 5 and the default. The
     * result is the new row id as a Long, null, or the metrics record.
     */
    @Override
    public Object apply(Object obj) {
        // Kept outside the switch because both the insert path and the drop-reason mapping use it.
        DropReason cacheFull = DropReason.CACHE_FULL;
        switch (this.kind) {
            case 4:
                EventStore eventStore = (EventStore) this.first;
                EventInternal eventInternal = (EventInternal) this.second;
                EncodedPayload encodedPayload = eventInternal.encodedPayload;
                String str = eventInternal.transportName;
                RequestRef requestRef = (RequestRef) this.third;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // Database size in bytes is page count times page size, for example 100 pages of
                // 4096 bytes is 409600; once that reaches the limit the event is not written.
                long simpleQueryForLong = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                StoreLimits storeLimits = eventStore.limits;
                // -1 is returned when the event is dropped for lack of space, after that drop is
                // counted against the transport name.
                long j = -1;
                if (simpleQueryForLong >= storeLimits.maxStorageSize) {
                    eventStore.recordDroppedEvent(1L, cacheFull, str);
                } else {
                    // Reuses the stored transport context for this request if there is one;
                    // otherwise inserts a new one with next_request_ms 0 and any extras
                    // Base64-encoded, and uses the new row id.
                    Long existingId = EventStore.getContextId(database, requestRef);
                    if (existingId != null) {
                        j = existingId.longValue();
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("backend_name", requestRef.backendName);
                        contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(requestRef.priority)));
                        contentValues.put("next_request_ms", (Integer) 0);
                        byte[] extras = requestRef.extras;
                        if (extras != null) {
                            contentValues.put("extras", Base64.encodeToString(extras, 0));
                        }
                        j = database.insert("transport_contexts", null, contentValues);
                    }
                    int i = storeLimits.maxBlobSize;
                    byte[] payloadBytes = encodedPayload.bytes;
                    // Small payloads are stored inline, larger ones in chunks.
                    boolean inline = payloadBytes.length <= i;
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("context_id", Long.valueOf(j));
                    contentValues2.put("transport_name", str);
                    contentValues2.put("timestamp_ms", Long.valueOf(eventInternal.eventMillis));
                    contentValues2.put("uptime_ms", Long.valueOf(eventInternal.uptimeMillis));
                    contentValues2.put("payload_encoding", encodedPayload.encoding.name);
                    contentValues2.put("code", eventInternal.code);
                    contentValues2.put("num_attempts", (Integer) 0);
                    contentValues2.put("inline", Boolean.valueOf(inline));
                    // Chunked events keep an empty payload in the events row; their bytes go to
                    // event_payloads keyed by the new event id.
                    contentValues2.put("payload", inline ? payloadBytes : new byte[0]);
                    long insert = database.insert("events", null, contentValues2);
                    if (!inline) {
                        // Splits the payload into chunks of at most maxBlobSize bytes, numbered
                        // from 1. With 2500 bytes and a limit of 1000, ceil(2.5) gives 3 chunks:
                        // [0,1000), [1000,2000) and [2000,2500), the last cut short by the min.
                        int ceil = (int) Math.ceil((double) payloadBytes.length / i);
                        for (int i2 = 1; i2 <= ceil; i2++) {
                            byte[] copyOfRange = Arrays.copyOfRange(payloadBytes, (i2 - 1) * i, Math.min(i2 * i, payloadBytes.length));
                            ContentValues contentValues3 = new ContentValues();
                            contentValues3.put("event_id", Long.valueOf(insert));
                            contentValues3.put("sequence_num", Integer.valueOf(i2));
                            contentValues3.put("bytes", copyOfRange);
                            database.insert("event_payloads", null, contentValues3);
                        }
                    }
                    // Each auto-metadata entry becomes its own event_metadata row tied to the
                    // event id.
                    Iterator it = Collections.unmodifiableMap(eventInternal.autoMetadata).entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        ContentValues contentValues4 = new ContentValues();
                        contentValues4.put("event_id", Long.valueOf(insert));
                        contentValues4.put("name", (String) entry.getKey());
                        contentValues4.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, contentValues4);
                    }
                    // On success the returned value is the new event row id, not the context id
                    // held in j until now.
                    j = insert;
                }
                return Long.valueOf(j);
            case 5:
                EventStore eventStore2 = (EventStore) this.first;
                ArrayList list = (ArrayList) this.second;
                RequestRef requestRef2 = (RequestRef) this.third;
                Cursor cursor = (Cursor) obj;
                // Expects the columns in the order id, transport name, event time, uptime,
                // encoding, inline payload, code and inline flag. Each row becomes a
                // PersistedEvent added to the caller's list.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    EventInternalBuilder builder = new EventInternalBuilder((byte) 1);
                    builder.metadata = new HashMap();
                    String transportName = cursor.getString(1);
                    if (transportName == null) {
                        // A row without a transport name fails the build and ends the loop, so
                        // only the rows read before it stay in the list.
                        ErrorHelper.fail("Null transportName");
                        break;
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (isInline) {
                        String string = cursor.getString(4);
                        // A stored encoding of null falls back to the store's default encoding.
                        Encoding encoding = string == null ? EventStore.DEFAULT_ENCODING : new Encoding(string);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new EncodedPayload(encoding, blob);
                    } else {
                        String string2 = cursor.getString(4);
                        Encoding encoding2 = string2 == null ? EventStore.DEFAULT_ENCODING : new Encoding(string2);
                        // Chunks are read in sequence_num order, so joining them in read order
                        // rebuilds the original bytes.
                        Cursor query = eventStore2.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] bytes;
                        // Reassemble the payload from its chunks.
                        try {
                            ArrayList arrayList = new ArrayList();
                            int totalLength = 0;
                            // First pass adds up the chunk lengths to size the buffer. Second pass
                            // copies each chunk at a running offset: chunks of 1000, 1000 and 500
                            // land at offsets 0, 1000 and 2000 of a 2500-byte array.
                            while (query.moveToNext()) {
                                byte[] blob2 = query.getBlob(0);
                                arrayList.add(blob2);
                                totalLength += blob2.length;
                            }
                            bytes = new byte[totalLength];
                            int offset = 0;
                            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                                byte[] chunk = (byte[]) arrayList.get(i5);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            query.close();
                        }
                        builder.payload = new EncodedPayload(encoding2, bytes);
                    }
                    // A null code column leaves the builder's code unset rather than storing 0.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    list.add(new PersistedEvent(eventId, requestRef2, builder.build()));
                }
                // The events are returned through the list passed in, not through the return
                // value.
                return null;
            default:
                EventStore eventStore3 = (EventStore) this.first;
                HashMap map = (HashMap) this.second;
                LoadState taskHolder = (LoadState) this.third;
                ArrayList list2 = taskHolder.sourceMetrics;
                Cursor cursor2 = (Cursor) obj;
                // Each row holds a log source, a numeric drop reason and a count. Rows are grouped
                // by source, one DroppedEvents per row.
                while (cursor2.moveToNext()) {
                    String logSource = cursor2.getString(0);
                    int reasonCode = cursor2.getInt(1);
                    DropReason dropReason = DropReason.REASON_UNKNOWN;
                    // Codes 0 to 6 map to fixed reasons; any other code is logged and kept as
                    // REASON_UNKNOWN, so unknown codes are still counted.
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            dropReason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            dropReason = cacheFull;
                        } else if (reasonCode == 3) {
                            dropReason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            dropReason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            dropReason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode != 6) {
                            Logging.d("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(reasonCode));
                        } else {
                            dropReason = DropReason.SERVER_ERROR;
                        }
                    }
                    long droppedCount = cursor2.getLong(2);
                    if (!map.containsKey(logSource)) {
                        map.put(logSource, new ArrayList());
                    }
                    ((List) map.get(logSource)).add(new DroppedEvents(droppedCount, dropReason));
                }
                // Each source becomes one SourceMetrics with an unmodifiable view of its list.
                // Sources are added in HashMap order, not cursor order.
                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    int constantValue = SourceMetrics.CONSTANT_VALUE;
                    new ArrayList();
                    String str2 = (String) entry2.getKey();
                    List unmodifiableList = Collections.unmodifiableList((List) entry2.getValue());
                    list2.add(new SourceMetrics(str2, unmodifiableList));
                }
                long time = eventStore3.clock.getTime();
                SQLiteDatabase database2 = eventStore3.getDatabase();
                // Reads the last metrics upload time inside a transaction; the window runs from
                // that time to the clock's current time.
                database2.beginTransaction();
                TimeWindow timeWindow;
                try {
                    Cursor rawQuery = database2.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        timeWindow = new TimeWindow(rawQuery.getLong(0), time);
                    } finally {
                        rawQuery.close();
                    }
                    database2.setTransactionSuccessful();
                } finally {
                    database2.endTransaction();
                }
                taskHolder.resource = timeWindow;
                // Current database size measured the same way as on insert, checked against the
                // default storage limit instead of the store's own limits.
                StoreStats storeStats = new StoreStats(eventStore3.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore3.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong(), StoreLimits.DEFAULT.maxStorageSize);
                taskHolder.secondary = new StatsHolder(storeStats);
                taskHolder.tertiary = (String) eventStore3.nameSupplier.get();
                // The load state's fields are set first and then read back to build the immutable
                // record, so it holds the same values the caller's LoadState now holds.
                return new ImmutableRecord((TimeWindow) taskHolder.resource, Collections.unmodifiableList(list2), (StatsHolder) taskHolder.secondary, (String) taskHolder.tertiary);
        }
    }
}
