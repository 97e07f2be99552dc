/*
 * Packs many small callbacks into one class: the constructor captures two objects and a kind, and
 * each interface method casts them to what its branch needs. accept puts a loaded Bitmap into the
 * avatar views of several screens, and apply reads stored events with their metadata from SQLite.
 * matches filters call requests by name, and supply deletes event rows or records dropped-event
 * counts. onResult forwards service results, including a recovery pass that repairs inbound
 * twincode rows inside one transaction. All three fields are final and set only in the
 * constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.media3.common.util.Consumer;
import com.google.android.datatransport.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.externalCallActivity.TemplateExternalCallActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.utils.CircularImageView;

public final class MultiTaskCallback implements RequestResultCallback, DatabaseFunction, CallRequestFilter, ValueConsumer, Consumer, ValueSupplier2, SubscriptionObserver {
    /**
     * Chooses the branch in accept, supply and onResult; apply and matches never read it.
     */
    public final byte kind;
    /**
     * first and second are cast per branch, so they must be built with the types the chosen kind
     * expects, or the cast throws ClassCastException when the callback runs.
     */
    public final Object first;
    public final Object second;

    /**
     * Arguments come as first, second, kind, although kind is stored first.
     */
    public MultiTaskCallback(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object o) {
        switch (this.kind) {
            case 5: {
                // Shows a contact's space avatar, passing the captured float array along with the
                // bitmap.
                ShowContactActivity activity = (ShowContactActivity) this.first;
                float[] floats = (float[]) this.second;
                Bitmap bitmap = (Bitmap) o;
                activity.mSpaceAvatarView.setImage(bitmap, floats);
                return;
            }
            case 7: {
                // Switches the group screen from the no-avatar placeholder to the image, then
                // recomputes the space alpha and refreshes the view; case 8 does the same for
                // rooms without those two refresh calls.
                ShowGroupActivity activity = (ShowGroupActivity) this.first;
                float[] floats = (float[]) this.second;
                Bitmap bitmap = (Bitmap) o;
                activity.spaceAvatarView.setVisibility(View.VISIBLE);
                activity.noSpaceAvatarView.setVisibility(View.GONE);
                activity.noSpaceAvatarTextView.setVisibility(View.GONE);
                activity.spaceAvatarView.setImage(bitmap, floats);
                activity.updateSpaceAlpha();
                activity.updateView();
                return;
            }
            case 8: {
                ShowRoomActivity activity = (ShowRoomActivity) this.first;
                float[] floats = (float[]) this.second;
                Bitmap bitmap = (Bitmap) o;
                activity.spaceAvatarView.setVisibility(View.VISIBLE);
                activity.noSpaceAvatarView.setVisibility(View.GONE);
                activity.noSpaceAvatarTextView.setVisibility(View.GONE);
                activity.spaceAvatarView.setImage(bitmap, floats);
                return;
            }
            case 12: {
                TemplateExternalCallActivity activity = (TemplateExternalCallActivity) this.first;
                CallRequest callRequest = (CallRequest) this.second;
                Bitmap bitmap = (Bitmap) o;
                ActivityHolder adapter = activity.adapter;
                // The contact name is read once before the scan and applied together with the
                // bitmap.
                String name = callRequest.contact.getName();
                ArrayList items = (ArrayList) adapter.items;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ExternalCallItem item = (ExternalCallItem) items.get(i);
                    // Only the first item of type 2 that is a ContactCallItem with code 6 is
                    // updated; if none matches, the list stays untouched and nothing is notified.
                    if (item.type != 2 || !(item instanceof ContactCallItem)) {
                        continue;
                    }
                    ContactCallItem contactItem = (ContactCallItem) item;
                    if (contactItem.code == 6) {
                        contactItem.name = name;
                        contactItem.bitmap = bitmap;
                        // The position comes from indexOf, the first index whose element equals
                        // contactItem.
                        adapter.notifyItemChanged(items.indexOf(contactItem));
                        break;
                    }
                }
                return;
            }
            case 15: {
                ContactItemHolder holder = (ContactItemHolder) this.first;
                Bitmap bitmap = (Bitmap) o;
                // The Context to draw with comes from second, and the bitmap is wrapped in
                // RoundedBitmapTransform with 0.5F.
                holder.avatarView.setImageData((Context) this.second, null, new RoundedBitmapTransform(bitmap, 0.5F));
                return;
            }
            default: {
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) this.first;
                Context context = (Context) this.second;
                Bitmap bitmap = (Bitmap) o;
                ActivityContext activityContext = notificationViewHolder.actions;
                CircularImageView circularImageView = notificationViewHolder.avatarView;
                // A null bitmap falls back to the service's default avatar before the placeholder
                // check below.
                if (bitmap == null) {
                    bitmap = activityContext.service.getDefaultAvatar();
                }
                // If the avatar equals the unknown-avatar bitmap, the no-avatar view is shown and
                // the image gets a white filter; any other avatar hides that view and uses a
                // transparent filter.
                boolean isPlaceholder = bitmap.equals(activityContext.service.getUnknownAvatar());
                View view = notificationViewHolder.noAvatarView;
                if (isPlaceholder) {
                    view.setVisibility(View.VISIBLE);
                    circularImageView.setColorFilter(Color.WHITE);
                } else {
                    view.setVisibility(View.GONE);
                    circularImageView.setColorFilter(Color.TRANSPARENT);
                }
                circularImageView.setImageData(context, null, new RoundedBitmapTransform(bitmap, 0.5F));
                return;
            }
        }
    }

    /**
     * first is the EventStore, second the request whose events are wanted, and obj the open
     * database. The result holds at most maxCount events, topped up from other priorities, each
     * rebuilt with its metadata rows.
     */
    @Override
    public Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.first;
        RequestRef requestRef = (RequestRef) this.second;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        StoreLimits storeLimits = eventStore.limits;
        ArrayList loadEvents = eventStore.loadEvents(sQLiteDatabase, requestRef, storeLimits.maxCount);
        // Fill the remaining room with events of the other priorities.
        for (Priority priority : Priority.values()) {
            if (priority != requestRef.priority) {
                // Room left after earlier loads: with maxCount 100 and 70 events loaded, the next
                // priority may add up to 30, and once a load reaches 100 the loop stops.
                int size = storeLimits.maxCount - loadEvents.size();
                if (size <= 0) {
                    break;
                }
                RequestRefBuilder builder = RequestRef.builder();
                builder.setBackendName(requestRef.backendName);
                if (priority == null) {
                    MultiRoleHelper.throwNullPointer("Null priority");
                    return null;
                }
                // The query for a sibling priority keeps the backend name and extras of the
                // original request.
                builder.owner = priority;
                builder.aux = requestRef.extras;
                loadEvents.addAll(eventStore.loadEvents(sQLiteDatabase, builder.build(), size));
            }
        }
        HashMap hashMap = new HashMap<>();
        // Builds the id list for the metadata query: ids 4 and 9 give event_id IN (4,9), and no
        // events give event_id IN ().
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < loadEvents.size(); i++) {
            sb.append(((PersistedEvent) loadEvents.get(i)).persistedEventId);
            if (i < loadEvents.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // Columns are read by index below: 0 is event_id, 1 is name and 2 is value.
        Cursor query = sQLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long j = query.getLong(0);
                // Rows are grouped into one Set per event id, created the first time that id
                // appears.
                Set set = (Set) hashMap.get(j);
                if (set == null) {
                    set = new HashSet<>();
                    hashMap.put(j, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            query.close();
        }
        // Attach the loaded metadata to each event.
        ListIterator listIterator = loadEvents.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent persistedEvent = (PersistedEvent) listIterator.next();
            long j2 = persistedEvent.persistedEventId;
            // Events with no metadata rows stay exactly as loaded.
            if (!hashMap.containsKey(j2)) {
                continue;
            }
            EventInternalBuilder builder2 = persistedEvent.event.toBuilder();
            for (MetadataEntry metadataEntry : (Set<MetadataEntry>) hashMap.get(j2)) {
                builder2.addMetadata(metadataEntry.name, metadataEntry.value);
            }
            RequestRef request = persistedEvent.request;
            EventInternal storedEvent = builder2.build();
            // The rebuilt event replaces the old one in place, keeping list order, the persisted
            // id and the request.
            listIterator.set(new PersistedEvent(j2, request, storedEvent));
        }
        return loadEvents;
    }

    /**
     * first is a name and second a search text. Since && binds before ||, an incoming request
     * matches when its name equals first exactly, and an outgoing one when its normalized
     * originator name contains second.
     */
    @Override
    public boolean matches(CallRequest callRequest) {
        String name = (String) this.first;
        String text = (String) this.second;
        String displayName = BaseService.normalize(callRequest.getOriginator().getName());
        return name.equals(callRequest.getName()) && callRequest.isIncoming() || displayName.contains(text) && !callRequest.isIncoming();
    }

    @Override
    public Object supply() {
        // first is a NetworkTask in both branches; kind 17 deletes event rows and every other kind
        // records dropped counts.
        NetworkTask task = (NetworkTask) this.first;
        switch (this.kind) {
            case 17: {
                Iterable iterable = (Iterable) this.second;
                EventStore store = task.store;
                // With no ids the DELETE is skipped, so it is never run with an empty id list.
                if (iterable.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(iterable));
                    store.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default:
                // second maps a String key to an Integer count, widened to long; each entry is
                // recorded as a drop with reason INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    EventStore metricsCounter = task.metricsCounter;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    metricsCounter.drop(count, DropReason.INVALID_PAYLOD, key);
                }
                return null;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        switch (this.kind) {
            case 0: {
                RestoreExecutor handler = (RestoreExecutor) this.first;
                TwincodeIds twincodeIds = (TwincodeIds) this.second;
                // Ignores obj and hands the error code with the captured ids to the handler's
                // executor as a TaskRunnable5 of kind 20.
                handler.execute(new TaskRunnable5(handler, errorCode, twincodeIds, (byte) 20));
                return;
            }
            case 1: {
                RestoreExecutor handler = (RestoreExecutor) this.first;
                ConversationHelper conversationHelper = (ConversationHelper) this.second;
                Map map = (Map) obj;
                // Forwards the map result, the error code and the helper to the executor in the
                // same way.
                handler.execute(new MapResultRunnable(handler, errorCode, map, conversationHelper, (byte) 20));
                return;
            }
            case 3: {
                RosterRequestHandler handler = (RosterRequestHandler) this.first;
                GroupDescriptor groupDescriptor = (GroupDescriptor) this.second;
                Group group = (Group) obj;
                // Only a successful, non-null group is prepared and joined as NEW_GROUP_JOINED
                // with the captured descriptor; any other result does nothing.
                if (errorCode == ErrorCode.SUCCESS && group != null) {
                    group.prepare();
                    group.isValid();
                    handler.connection.groups.joinGroup(group, groupDescriptor, null, -1L, GroupEvent.NEW_GROUP_JOINED, null, null, null);
                }
                return;
            }
            case 4: {
                RosterRequestHandler handler = (RosterRequestHandler) this.first;
                DescriptorInfo descriptorInfo = (DescriptorInfo) this.second;
                // The request keyed by the descriptor's uuid is completed with the error code as
                // received, whether or not it is a success.
                handler.connection.completeRequest(descriptorInfo.uuid, errorCode);
                return;
            }
            case 6: {
                AvatarLoader loader = (AvatarLoader) this.first;
                ImageSource imageSource = (ImageSource) this.second;
                Bitmap bitmap = (Bitmap) obj;
                // Bit 0x20 is set whatever the outcome, before any check.
                loader.state |= 0x20;
                // The bitmap is cached only while the loader still has a model and its key equals
                // the source this load was for, so a result for an older key cannot replace the
                // current avatar; refresh runs in every case.
                if (bitmap != null && (AvatarModel) loader.model != null && imageSource.equals((ImageSource) loader.modelKey)) {
                    loader.cachedBitmap = bitmap;
                    loader.avatarId = ((AvatarModel) loader.model).getAvatarId();
                    loader.post(new AvatarUpdateTask(loader, bitmap, (byte) 0));
                }
                loader.refresh();
                return;
            }
            case 9: {
                ShowRoomService showRoomService = (ShowRoomService) this.first;
                ContactRef member = (ContactRef) this.second;
                Bitmap bitmap = (Bitmap) obj;
                // The update is posted only when a bitmap arrived and an observer is registered.
                if (bitmap != null && showRoomService.observer != null) {
                    showRoomService.post(new RoomBitmapUpdater(showRoomService, member, bitmap, (byte) 0));
                }
                return;
            }
            case 13: {
                CryptoService cryptoService = (CryptoService) this.first;
                // second is the caller's callback, which at the end receives the original error
                // code and null, whether the recovery succeeded or failed.
                RequestResultCallback callback = (RequestResultCallback) this.second;
                Map map = (Map) obj;
                if (errorCode == ErrorCode.SUCCESS && map != null) {
                    TwincodeStore store = cryptoService.store;
                    RecoveryErrorCode recoveryErrorCode = RecoveryErrorCode.RECOVER_TWINCODE_IN;
                    ProviderContext providerContext = store.reporter;
                    Database database = store.database;
                    // Flattens every list in the result into one map keyed by inbound twincode id;
                    // a later entry with the same id replaces the earlier one.
                    HashMap hashMap = new HashMap<>();
                    Iterator it = map.values().iterator();
                    while (it.hasNext()) {
                        for (TwincodeIds twincodeIds : (List<TwincodeIds>) it.next()) {
                            hashMap.put(twincodeIds.twincodeInboundId, twincodeIds);
                        }
                    }
                    ArrayList unresolved;
                    try (Transaction transaction = store.openSession()) {
                        ArrayList toUpdate = null;
                        // Give a factory id to the known inbound twincodes that have none.
                        try (DatabaseCursor cursor = database.connection.rawQuery("SELECT twout.id, twout.twincodeId, twout.modificationDate, twout.name, twout.avatarId, twout.description, twout.capabilities, twout.attributes, twout.flags, twout.creationDate,ti.id, ti.twincodeId, ti.factoryId, ti.twincodeOutbound, ti.modificationDate, ti.capabilities, ti.attributes FROM twincodeInbound AS ti INNER JOIN twincodeOutbound AS twout ON ti.twincodeOutbound = twout.id",
                                null)) {
                            while (cursor.moveToNext()) {
                                // The query lists ten twout columns first, so the outbound part is
                                // read from column 0 and the inbound part from column 10.
                                database.readTwincodeOutbound(cursor, 0);
                                TwincodeInbound readInbound = database.readInbound(cursor, 10);
                                if (readInbound != null) {
                                    // Each inbound row found is removed from the map, with or
                                    // without a factory id, so afterwards the map holds only ids
                                    // that have no row.
                                    TwincodeIds twincodeIds2 = (TwincodeIds) hashMap.remove(readInbound.twincodeId);
                                    // A factory id is filled in only where the row has none; an
                                    // existing one is never overwritten.
                                    if (twincodeIds2 != null && readInbound.factoryId == null) {
                                        readInbound.factoryId = twincodeIds2.twincodeFactoryId;
                                        if (toUpdate == null) {
                                            toUpdate = new ArrayList<>();
                                        }
                                        toUpdate.add(readInbound);
                                        MetadataList metadataList = new MetadataList((byte) 1);
                                        metadataList.items.add(readInbound);
                                        providerContext.report(RecoveryErrorCode.RECOVER_FACTORY_ID, metadataList);
                                    }
                                }
                            }
                        }
                        if (toUpdate != null) {
                            int size = toUpdate.size();
                            for (int i = 0; i < size; i++) {
                                TwincodeInbound twincodeInbound = (TwincodeInbound) toUpdate.get(i);
                                ContentValues contentValues = new ContentValues();
                                UUID factoryId = twincodeInbound.factoryId;
                                if (factoryId != null) {
                                    // Only factoryId is written, to the row matched by its
                                    // database id.
                                    contentValues.put("factoryId", factoryId.toString());
                                    transaction.update("twincodeInbound", contentValues, "id=?", new String[]{Long.toString(twincodeInbound.id.id)});
                                }
                            }
                        }
                        // Create the inbound twincodes that are missing.
                        long currentTimeMillis = System.currentTimeMillis();
                        // All rows created below share the single timestamp taken above.
                        Iterator it3 = hashMap.values().iterator();
                        unresolved = null;
                        while (it3.hasNext()) {
                            TwincodeIds twincodeIds3 = (TwincodeIds) it3.next();
                            Connection2 twincodeOutbound = database.findTwincodeOutbound(twincodeIds3.twincodeOutboundId);
                            // A row can be created only when its outbound twincode is already
                            // stored; otherwise the ids go to unresolved and are reported.
                            if (twincodeOutbound != null) {
                                UUID twincodeId = twincodeIds3.twincodeInboundId;
                                UUID factoryId = twincodeIds3.twincodeFactoryId;
                                // The new id comes from the transaction and also keys the
                                // in-memory object entry added after the insert.
                                long allocateId = transaction.allocateId(1);
                                TwincodeInboundTable table = database.schema.twincodeInboundTable;
                                TableRowId identifier = new TableRowId(table, allocateId);
                                TwincodeInbound twincodeInbound2 = new TwincodeInbound(identifier, twincodeId, currentTimeMillis, null);
                                twincodeInbound2.twincodeOutbound = twincodeOutbound;
                                twincodeInbound2.factoryId = factoryId;
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("id", Long.valueOf(allocateId));
                                contentValues2.put("twincodeId", twincodeId.toString());
                                contentValues2.put("capabilities", twincodeInbound2.capabilities);
                                contentValues2.put("modificationDate", Long.valueOf(currentTimeMillis));
                                UUID uuid3 = twincodeInbound2.factoryId;
                                // factoryId, attributes and twincodeOutbound are written only when
                                // present; otherwise those columns are left out of the insert.
                                if (uuid3 != null) {
                                    contentValues2.put("factoryId", uuid3.toString());
                                }
                                byte[] bytes = twincodeInbound2.toBytes();
                                if (bytes != null) {
                                    contentValues2.put("attributes", bytes);
                                }
                                Connection2 outbound = twincodeInbound2.twincodeOutbound;
                                if (outbound != null) {
                                    contentValues2.put("twincodeOutbound", Long.valueOf(outbound.databaseId.id));
                                }
                                transaction.insert("twincodeInbound", contentValues2);
                                database.schema.objects.put(identifier, twincodeInbound2);
                                MetadataList metadataList2 = new MetadataList((byte) 1);
                                metadataList2.items.add(twincodeInbound2);
                                providerContext.report(recoveryErrorCode, metadataList2);
                            } else {
                                if (unresolved == null) {
                                    unresolved = new ArrayList<>();
                                }
                                unresolved.add(twincodeIds3);
                                MetadataList metadataList3 = new MetadataList((byte) 1);
                                metadataList3.addTwincodeId(twincodeIds3.twincodeOutboundId);
                                metadataList3.addTwincodeId(twincodeIds3.twincodeInboundId);
                                metadataList3.addTwincodeId(twincodeIds3.twincodeFactoryId);
                                providerContext.report(recoveryErrorCode, metadataList3);
                            }
                        }
                        // Commit comes after all updates and inserts. Any exception in this pass
                        // is reported and clears unresolved, so no factory lookups follow.
                        transaction.commit();
                    } catch (Exception e) {
                        providerContext.reportError(e);
                        unresolved = null;
                    }
                    if (unresolved != null) {
                        int size = unresolved.size();
                        for (int i = 0; i < size; i++) {
                            TwincodeIds twincodeIds4 = (TwincodeIds) unresolved.get(i);
                            // For each id set whose outbound twincode was missing, its factory is
                            // requested, with a MultiRoleHelper of kind 10 as the callback.
                            cryptoService.services.twincodeFactoryService.getFactory(twincodeIds4.twincodeFactoryId, new MultiRoleHelper((byte) 10));
                        }
                    }
                }
                callback.onResult(errorCode, null);
                return;
            }
            default: {
                // A non-empty list starts a call with its first request only when no call is
                // current, then passes the whole list to the callback on the executor; a null or
                // empty list gives ITEM_NOT_FOUND whatever errorCode was.
                TwinmeContext serviceContext = (TwinmeContext) this.first;
                CallRequestCallback callback = (CallRequestCallback) this.second;
                List list = (List) obj;
                if (list != null && !list.isEmpty()) {
                    if (org.evroren.twinme.calls.CallService.getCurrentCall() == null) {
                        serviceContext.startCall(0L, (CallRequest) list.get(0));
                    }
                    serviceContext.executor.execute(new TaskRunner2(callback, list, (byte) 9));
                } else {
                    callback.onCallRequest(ErrorCode.ITEM_NOT_FOUND, null);
                }
                return;
            }
        }
    }
}
