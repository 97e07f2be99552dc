/*
 * One class plays many unrelated roles, picked by the constructor used and by the byte `type`. The
 * four Object slots primary, resource, secondary and tertiary hold different things in each role,
 * and each method casts them to what its own role expects, so calling a method on an object built
 * for another role throws ClassCastException. Roles include an emoji metadata index read from a
 * table, a call dispatcher that moves PendingCall objects from a ready deque to a running deque, a
 * per-key locked disk cache over an LruFileCache, a database migration of conversation descriptors
 * and operations, an action-mode adapter, a lazily built service store, and panel and menu
 * callbacks. The callbacks branch on `type` in start, stop, dismiss and onDialogResult. Shared
 * mutable state, such as the dispatcher deques, the cached executor and the opened file cache, is
 * guarded by synchronized methods on the instance.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;
import org.evroren.twinme.ui.subscription.SubscriptionInfoActivity;

/**
 * Implementing all these callback and store interfaces lets one instance be passed as a lifecycle
 * hook, observer, cache store or dialog listener. Only the interface methods matching the
 * instance's role read its slots correctly.
 */
public final class LoadState implements CallActionCallbacks, AlertObserver, SelectValueObserver, PlayerEventListener, CacheStore, DialogObserver, Lifecycle {
    /**
     * Shared zero-length array, used as the initial `secondary` buffer of type 1 so that slot is
     * never null.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Role tag set by every constructor and read by the switch statements. Callback objects are
     * created with the tag that picks their branch, for example 11 for the mute menu observer
     * built in openValueMenu.
     */
    public byte type;
    /**
     * Untyped slots whose contents depend on the role; each constructor below shows what it stores
     * where.
     */
    public Object primary;
    public Object resource;
    public Object secondary;
    public Object tertiary;

    /**
     * Type 19 indexes emoji metadata from a table. It counts the entries in the vector at field
     * offset 6, then allocates two chars per entry in `primary`. Each entry's id codepoint goes at
     * chars index*2 and index*2+1, and the entry is inserted into the trie in `secondary` along
     * its codepoint sequence. For example, entry 3 writes chars 6 and 7. A codepoint in the Basic
     * Multilingual Plane fills only the first of its two chars, so the second keeps its default 0.
     */
    public LoadState(Typeface typeface, TableSource table) {
        this.type = 19;
        this.tertiary = typeface;
        this.resource = table;
        this.secondary = new EmojiTrieNode(1024);
        // A field offset of 0 means the field is absent, and the count is then taken as 0, giving
        // an empty char array and no loop passes.
        int listOffset = table.offset(6);
        int charCount;
        if (listOffset != 0) {
            // The field stores a relative offset to the vector, and the vector begins with its int
            // length. For example, a field read at position 100 that holds 40 points to a vector
            // at 140, whose first int is the count.
            int vectorPosition = listOffset + table.position;
            int vectorStart = table.data.getInt(vectorPosition) + vectorPosition;
            charCount = table.data.getInt(vectorStart);
        } else {
            charCount = 0;
        }
        // Two chars per entry is the most Character.toChars writes for one codepoint, which
        // happens for supplementary codepoints stored as surrogate pairs.
        this.primary = new char[charCount * 2];
        // Reads the same vector at offset 6 again, so emojiCount equals charCount and every write
        // at index*2 stays inside the array.
        int countOffset = table.offset(6);
        int emojiCount;
        if (countOffset != 0) {
            int vectorPosition = countOffset + table.position;
            int vectorStart = table.data.getInt(vectorPosition) + vectorPosition;
            emojiCount = table.data.getInt(vectorStart);
        } else {
            emojiCount = 0;
        }
        for (int index = 0; index < emojiCount; index++) {
            MetadataItem entry = new MetadataItem(this, index);
            ResultCursor idItem = entry.getTable();
            int idOffset = idItem.offset(4);
            // Field 4 holds the entry's id codepoint; when it is absent, codepoint 0 is written.
            Character.toChars(idOffset != 0 ? idItem.data.getInt(idOffset + idItem.position) : 0,
                    (char[]) this.primary, index * 2);
            ResultCursor lengthItem = entry.getTable();
            int lengthOffset = lengthItem.offset(16);
            int codepointLength;
            // Field 16 is a vector whose length is the number of codepoints in the entry's
            // sequence.
            if (lengthOffset != 0) {
                int vectorPosition = lengthOffset + lengthItem.position;
                int vectorStart = lengthItem.data.getInt(vectorPosition) + vectorPosition;
                codepointLength = lengthItem.data.getInt(vectorStart);
            } else {
                codepointLength = 0;
            }
            // An empty sequence is rejected here, because the trie insert below needs an end index
            // of at least 0.
            DataKey.checkArgument(codepointLength > 0, "invalid metadata codepoint length");
            EmojiTrieNode root = (EmojiTrieNode) this.secondary;
            ResultCursor endItem = entry.getTable();
            int endOffset = endItem.offset(16);
            int endLength;
            if (endOffset != 0) {
                int vectorPosition = endOffset + endItem.position;
                int vectorStart = endItem.data.getInt(vectorPosition) + vectorPosition;
                endLength = endItem.data.getInt(vectorStart);
            } else {
                endLength = 0;
            }
            // The end index is inclusive, so a sequence of 2 codepoints is inserted over positions
            // 0 to 1 of the root node.
            root.put(entry, 0, endLength - 1);
        }
    }

    /**
     * Closes the conversation shortcut menu in `primary` and, when the fragment in `tertiary` is
     * attached and has an activity, opens a mute-duration picker over the drawer layout. The
     * picker's observer is a new type 11 instance with tertiary=fragment, resource=layout,
     * primary=view and secondary=the SuggestionEntry, which is the slot layout that
     * onEventReceived and onFinished read.
     */
    public void openValueMenu() {
        ConnectionState fragment = (ConnectionState) this.tertiary;
        SuggestionEntry holder = (SuggestionEntry) this.resource;
        // The picker needs the fragment's activity for its view, its layout and the status bar, so
        // nothing is opened when the fragment is detached. The shortcut menu is still closed below
        // in every case.
        if (fragment.isAdded()) {
            MainActivity activity = fragment.activity;
            if (activity != null) {
                ViewGroup layout = (DrawerLayout) activity.findViewById(R.id.main_activity_drawer_layout);
                MenuSelectValueView view = new MenuSelectValueView(fragment.activity, null);
                view.setActivity(fragment.activity);
                view.setObserver(new LoadState(fragment, layout, view, holder, (byte) 11));
                layout.addView(view);
                view.openMenu(MenuSelectValueView.TYPE_MUTE, 0);
                // While the overlay is open, the status bar takes the overlay colour composited
                // over the background. onFinished later restores it with resetStatusBar.
                int color = ColorMixer.composite(Theme.overlayColor, Theme.backgroundColor);
                fragment.activity.setStatusBarColor(color, Theme.navigationBarColor);
            }
        }
        ((ConversationShortcutMenuView) this.primary).closeMenu();
    }

    /**
     * Closes the shortcut menu of a conversation (type 9) and acts on nothing.
     */
    public void cancel() {
        ((ConversationShortcutMenuView) this.primary).closeMenu();
    }

    /**
     * Moves ready calls from `primary` into the running deque `secondary` under the instance lock,
     * then runs them on the executor outside the lock. A call is promoted only while fewer than 64
     * calls are running and its hostCallCount is below 5. Each call that the executor rejects is
     * failed and passed to finished, which removes it from the running deque and calls back into
     * this method to promote more.
     */
    public void promoteAndExecute() {
        byte[] emptyBytes = ParseUtil.EMPTY_BYTES;
        ArrayList list = new ArrayList<>();
        synchronized (this) {
            Iterator iterator = ((ArrayDeque) this.primary).iterator();
            while (iterator.hasNext()) {
                PendingCall call = (PendingCall) iterator.next();
                // Reaching the global cap of 64 stops the whole scan, because no later ready call
                // could be promoted either.
                if (((ArrayDeque) this.secondary).size() >= 64) {
                    break;
                }
                // A call whose hostCallCount is already 5 or more stays in the ready deque and is
                // checked again on the next promotion, which happens after each call finishes.
                if (call.hostCallCount.get() < 5) {
                    iterator.remove();
                    // The count is raised at promotion and lowered in finished, so it tracks
                    // promoted calls that have not finished yet.
                    call.hostCallCount.incrementAndGet();
                    list.add(call);
                    ((ArrayDeque) this.secondary).add(call);
                }
            }
            runningCount();
        }
        // Calls are handed to the executor after the monitor is released, so a rejection handler
        // or a reentrant finished call never runs while this lock is held.
        int size = list.size();
        for (int index = 0; index < size; index++) {
            PendingCall call = (PendingCall) list.get(index);
            Executor executor = getExecutor();
            NetworkOwner networkCall = call.call;
            LoadState dispatcher = networkCall.client.dispatcher;
            byte[] unusedBytes = ParseUtil.EMPTY_BYTES;
            try {
                try {
                    // On success the loop continues; the call reports its own end later through
                    // finished.
                    executor.execute(call);
                    continue;
                } catch (RejectedExecutionException e) {
                    // A rejected call is failed with an InterruptedIOException whose cause is the
                    // rejection, first on the network call and then through the call's callback.
                    InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                    ioException.initCause(e);
                    networkCall.releaseOnFailure(ioException);
                    call.callback.onFailure(ioException);
                }
            } catch (Throwable e) {
                // If the failure path throws, the call is still removed from the running deque
                // before the error propagates, so the running count does not keep a call that will
                // never end.
                networkCall.client.dispatcher.finished(call);
                throw e;
            }
            // After a rejection is handled, finished removes the call from the running deque and
            // promotes others into the freed slot.
            networkCall.client.dispatcher.finished(call);
        }
    }

    /**
     * In the disk cache role `tertiary` holds the opened LruFileCache, so clearing it makes the
     * next getCache open the cache again.
     */
    public synchronized void reset() {
        this.tertiary = null;
    }

    /**
     * In the dispatcher role this is the size of the running deque in `secondary` plus the size of
     * the deque in `tertiary`.
     */
    public synchronized int runningCount() {
        return ((ArrayDeque) this.secondary).size() + ((ArrayDeque) this.tertiary).size();
    }

    /**
     * Type 11 handler for a chosen mute duration. It closes the picker, then turns on silent mode
     * for the group or contact and stores an expiration in seconds. For example, a duration of
     * 3600 at a current time of 1,700,000,000,000 ms gives (3,600,000 + 1,700,000,000,000) / 1000
     * = 1,700,003,600. A duration of 0 or less is stored unchanged.
     */
    @Override
    public void onEventReceived(SpaceTimeoutInfo info) {
        SuggestionEntry holder = (SuggestionEntry) this.secondary;
        ((MenuSelectValueView) this.primary).closeMenu();
        ConnectionState fragment = (ConnectionState) this.tertiary;
        // Without an activity there is no service context to write the properties through, so only
        // the picker is closed.
        if (fragment.activity == null) {
            return;
        }
        int duration = info.duration;
        long expiration;
        if (duration > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // Multiplying by 1000L makes the arithmetic long, so large durations in seconds don't
            // overflow int before the current time is added.
            expiration = (info.duration * 1000L + currentTimeMillis) / 1000L;
        } else {
            expiration = duration;
        }
        ContactChange subject;
        // Only an actual Group takes the group path. Any other subject is cast to Contact, which
        // throws for other types.
        if (holder.contact.contact.isGroup() && (subject = holder.contact.contact) instanceof Group) {
            Group group = (Group) subject;
            group.setProperty("ConversationSilentMode", "1", fragment.activity.getTwinmeContext());
            group.setLongProperty(expiration, fragment.activity.getTwinmeContext(), "ConversationSilentModeExpiration");
        } else {
            Contact contact = (Contact) holder.contact.contact;
            TwinmeContext serviceContext = fragment.activity.getTwinmeContext();
            contact.setProperty("ConversationSilentMode", "1", serviceContext);
            contact.setLongProperty(expiration, fragment.activity.getTwinmeContext(), "ConversationSilentModeExpiration");
        }
        // Redraws the fragment so it shows the new silent state.
        fragment.updateViews();
    }

    /**
     * Type 20 migration of the old conversationDescriptor rows into the descriptor and invitation
     * tables. `tertiary` maps a twincode UUID to its conversation id, and `secondary` maps a
     * twincode UUID to the id stored as twincodeOutbound. For each conversation, rows are read
     * oldest first and decoded, and each one is inserted with a new id. The old rows of that
     * conversation are then deleted and the transaction is committed. Rows with a null or unmapped
     * twincode, or that fail to decode, are skipped. A DatabaseException aborts the whole
     * migration, and conversations committed before it stay migrated.
     */
    public void migrateDescriptors(Transaction transaction) {
        try {
            int version = DatabaseVersion.current;
            // The values are copied into a HashSet before looping, which removes duplicate
            // conversation ids and keeps the loop safe while the body puts new keys into the same
            // map.
            Iterator iterator = new HashSet<>(((HashMap) this.tertiary).values()).iterator();
            while (iterator.hasNext()) {
                String[] args = new String[1];
                Long conversationId = (Long) iterator.next();
                args[0] = Long.toString(conversationId.longValue());
                // Rows come in ascending creation order, so each descriptor is inserted before the
                // later rows of the same conversation whose replyTo lookup may search for it.
                DatabaseCursor cursor = ((Database) this.resource).connection
                        .rawQuery("SELECT sequenceId, createdTimestamp, twincodeOutboundId,  content, timestamps FROM conversationDescriptor WHERE cid=? ORDER BY createdTimestamp ASC",
                        args);
                try {
                    while (cursor.moveToNext()) {
                        long sequenceId = cursor.getLong(0);
                        long createdTimestamp = cursor.getLong(1);
                        UUID twincodeOutboundId = cursor.getUUID(2);
                        byte[] content = cursor.getBlob(3);
                        byte[] timestamps = cursor.getBlob(4);
                        // A descriptor without an outbound twincode can't be tied to a
                        // twincodeOutbound row and is left out.
                        if (twincodeOutboundId == null) {
                            continue;
                        }
                        Long twincodeOutbound = (Long) ((HashMap) this.secondary).get(twincodeOutboundId);
                        if (twincodeOutbound == null) {
                            continue;
                        }
                        try {
                            Descriptor descriptor = Descriptor.decode((ActionDispatcher) this.primary, twincodeOutboundId,
                                    sequenceId, createdTimestamp, content, timestamps);
                            if (descriptor != null) {
                                // The first conversation seen for a twincode is kept and later
                                // ones don't overwrite it; findDescriptorId relies on this
                                // mapping.
                                if (!((HashMap) this.tertiary).containsKey(twincodeOutboundId)) {
                                    ((HashMap) this.tertiary).put(twincodeOutboundId, conversationId);
                                }
                                ContentValues values = new ContentValues();
                                long id = transaction.allocateId(8);
                                values.put("id", Long.valueOf(id));
                                values.put("cid", conversationId);
                                values.put("creationDate", Long.valueOf(descriptor.createdTime));
                                values.put("descriptorType", Integer.valueOf(descriptor.getType().ordinal()));
                                values.put("sequenceId", Long.valueOf(descriptor.descriptorId.sequenceId));
                                values.put("expireTimeout", Long.valueOf(descriptor.expireTimeout));
                                values.put("flags", Integer.valueOf(descriptor.getFlags()));
                                values.put("sendDate", Long.valueOf(descriptor.sendDate));
                                values.put("readDate", Long.valueOf(descriptor.readTime));
                                values.put("receiveDate", Long.valueOf(descriptor.receiveDate));
                                values.put("peerDeleteDate", Long.valueOf(descriptor.revokedTime));
                                values.put("deleteDate", Long.valueOf(descriptor.deletedTimestamp));
                                values.put("value", Long.valueOf(descriptor.getValue()));
                                values.put("twincodeOutbound", twincodeOutbound);
                                UUID sentTo = descriptor.sendTo;
                                if (sentTo != null) {
                                    // A recipient missing from the map is stored as a null value
                                    // for sentTo.
                                    values.put("sentTo", (Long) ((HashMap) this.secondary).get(sentTo));
                                }
                                DescriptorId replyTo = descriptor.replyToId;
                                if (replyTo != null) {
                                    // findDescriptorId returns null unless both maps know the
                                    // replied-to twincode, so such a reply keeps a null replyTo.
                                    values.put("replyTo", findDescriptorId(replyTo.sequenceId, replyTo.twincodeOutboundId));
                                }
                                String serializedContent = descriptor.serializeContent();
                                if (serializedContent != null) {
                                    values.put("content", serializedContent);
                                }
                                transaction.insert("descriptor", values);
                                if (descriptor instanceof GroupInvitationDescriptor) {
                                    GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) descriptor;
                                    Long groupId = (Long) ((HashMap) this.tertiary).get(invitation.groupTwincodeId);
                                    Long inviterId = (Long) ((HashMap) this.secondary).get(invitation.inviterTwincodeId);
                                    Long joinedId = (Long) ((HashMap) this.secondary).get(invitation.joinedTwincodeId);
                                    // The same ContentValues object is reused for the invitation
                                    // row, so it is cleared first to drop the descriptor's
                                    // columns. Group or member ids missing from the maps are
                                    // written as nulls.
                                    values.clear();
                                    values.put("groupId", groupId);
                                    values.put("descriptor", Long.valueOf(id));
                                    values.put("inviterMember", inviterId);
                                    values.put("joinedMember", joinedId);
                                    transaction.insert("invitation", values);
                                }
                            }
                        } catch (DatabaseException databaseException) {
                            // Storage errors propagate and end the migration; any other exception,
                            // such as a decode failure, only drops this row.
                            throw databaseException;
                        } catch (Exception ignored) {
                            // A descriptor that cannot be decoded is skipped.
                        }
                    }
                } catch (Throwable e) {
                    // The cursor is closed before the error is rethrown, and a close failure is
                    // attached as suppressed so the first error stays the one reported.
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                cursor.close();
                // The old rows are deleted only after every row of the conversation has been read,
                // and each conversation is committed on its own.
                transaction.delete("conversationDescriptor", "cid=?", args);
                transaction.commit();
            }
        } catch (Throwable undeclared) {
            // rethrow$ lets checked exceptions pass through this method, which declares none.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Copies each conversationOperation row into the operation table under its original id. The
     * blob header gives a schema id, the schema version, a long that is skipped, the operation
     * type, the outbound twincode and the creation date. The rest of the blob is read according to
     * the schema, to find a descriptor id, a chunk start or new content. A row that fails to parse
     * is logged and skipped, and the other rows continue. This method doesn't commit or delete
     * anything; both are left to whatever else uses the transaction.
     */
    public void migrateOperations(Transaction transaction) {
        try {
            int version = DatabaseVersion.current;
            DatabaseCursor cursor = ((Database) this.resource).connection.rawQuery("SELECT id, content FROM conversationOperation", null);
            try {
                while (cursor.moveToNext()) {
                    long operationId = cursor.getLong(0);
                    byte[] blob = cursor.getBlob(1);
                    try {
                        ProtocolHelper decoder = new ProtocolHelper(new ByteArrayInputStream(blob));
                        UUID schemaId = decoder.readUUID();
                        int schemaVersion = decoder.readInt();
                        // This long is read only to move the stream past it to the operation type.
                        decoder.readLong();
                        int operationType = decoder.readInt();
                        UUID twincodeOutboundId = decoder.readUUID();
                        long creationDate = decoder.readLong();
                        // The conversation id comes from the `secondary` map keyed by the
                        // operation's outbound twincode. When it is missing, the row is logged and
                        // not inserted.
                        Long conversationId = (Long) ((HashMap) this.secondary).get(twincodeOutboundId);
                        long chunkStart = 0L;
                        Long descriptorId = null;
                        byte[] content = null;
                        if (ResetOperation.SCHEMA_ID.equals(schemaId)) {
                            // The operation keeps its own serialized content, rewritten in the current format.
                            ResetOperation operation;
                            // Schema versions 2, 3 and 4 each have their own reader. Any other
                            // version leaves content null, so the row is still inserted, just
                            // without content.
                            if (4 == schemaVersion) {
                                operation = Serializers.deserializeV4(decoder);
                            } else if (3 == schemaVersion) {
                                operation = Serializers.deserializeV3(decoder);
                            } else if (2 == schemaVersion) {
                                operation = Serializers.deserializeV2(decoder);
                            } else {
                                operation = null;
                            }
                            content = operation != null ? operation.serialize() : null;
                        } else if (PushObjectOperation.SCHEMA_ID.equals(schemaId) || PushFileOperation.SCHEMA_ID.equals(schemaId)
                                || PushTwincodeIQ.SCHEMA_ID.equals(schemaId)
                                || UpdateDescriptorOperation.SCHEMA_ID.equals(schemaId)) {
                            UUID peerTwincodeId = decoder.readUUID();
                            // The blob stores the peer twincode before the sequence number, while
                            // findDescriptorId takes the sequence number first, hence the
                            // temporary variable.
                            descriptorId = findDescriptorId(decoder.readLong(), peerTwincodeId);
                        } else if (PushFileChunkOperation.SCHEMA_ID.equals(schemaId)) {
                            UUID peerTwincodeId = decoder.readUUID();
                            descriptorId = findDescriptorId(decoder.readLong(), peerTwincodeId);
                            // The chunk start follows the descriptor reference in these blobs.
                            chunkStart = decoder.readLong();
                        } else if (UpdateAnnotationsOperation.SCHEMA_ID.equals(schemaId)) {
                            int mode = decoder.readInt();
                            int updateKind;
                            // Stored modes 0, 1 and 2 map to update kinds 1, 2 and 3. Any other
                            // mode throws SerializerException, which the per-row handler logs
                            // before skipping the operation.
                            if (mode == 0) {
                                updateKind = 1;
                            } else if (mode == 1) {
                                updateKind = 2;
                            } else if (mode == 2) {
                                updateKind = 3;
                            } else {
                                throw new SerializerException();
                            }
                            UUID peerTwincodeId = decoder.readUUID();
                            long sequenceId = decoder.readLong();
                            long updatedSequenceId = decoder.readLong();
                            descriptorId = findDescriptorId(sequenceId, peerTwincodeId);
                            // Re-encode the update; the operation is kept without content if this fails.
                            try {
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                ProtocolHelper encoder = new ProtocolHelper(output);
                                // The rewritten content is a leading int 1, the kind index, the
                                // peer twincode, the sequence id and the updated sequence id. A
                                // kind index outside 0 to 2 writes no kind int at all.
                                encoder.writeInt(1);
                                int kindIndex = IntEnums.ordinal(updateKind);
                                if (kindIndex == 0) {
                                    encoder.writeInt(0);
                                } else if (kindIndex == 1) {
                                    encoder.writeInt(1);
                                } else if (kindIndex == 2) {
                                    encoder.writeInt(2);
                                }
                                encoder.writeUUID(peerTwincodeId);
                                encoder.writeLong(sequenceId);
                                encoder.writeLong(updatedSequenceId);
                                content = output.toByteArray();
                            } catch (Exception encodeError) {
                                content = null;
                            }
                        } else if (UuidPayloadIq.SCHEMA_ID.equals(schemaId)) {
                            // A leading 0 marks a request, whose two UUIDs and long are written
                            // back as new content. Any other value marks a form that only refers
                            // to a descriptor.
                            if (decoder.readInt() == 0) {
                                content = UuidPayloadIq.serializeRequest(decoder.readUUID(), decoder.readUUID(),
                                        decoder.readLong(), null, null, null);
                            } else {
                                // Java evaluates arguments from left to right, so the sequence
                                // long is read before the UUID, matching the stream order.
                                descriptorId = findDescriptorId(decoder.readLong(), decoder.readUUID());
                            }
                        }
                        if (conversationId != null) {
                            ContentValues values = new ContentValues();
                            values.put("id", Long.valueOf(operationId));
                            values.put("cid", conversationId);
                            values.put("creationDate", Long.valueOf(creationDate));
                            values.put("type", Integer.valueOf(operationType));
                            if (descriptorId != null) {
                                values.put("descriptor", descriptorId);
                            }
                            // A chunk start of 0 is left out, so the column keeps its default.
                            if (chunkStart > 0L) {
                                values.put("chunkStart", Long.valueOf(chunkStart));
                            }
                            if (content != null) {
                                values.put("content", content);
                            }
                            transaction.insert("operation", values);
                        } else {
                            Log.w("MigrateConversation...",
                                    "No conversation id " + twincodeOutboundId + " associated with operation " + operationId);
                        }
                    } catch (Exception exception) {
                        Log.e("MigrateConversation...", "Migration of operation " + operationId + " failed: ", exception);
                    }
                }
            } catch (Throwable e) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            cursor.close();
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Confirm action of a panel or frame, chosen by `type`. Most branches change a service or
     * conversation and then close the panel or dismiss the frame. Types 3, 16, 18, 23, 26 and 27,
     * and any other type, only close `resource`.
     */
    @Override
    public void start() {
        switch (this.type) {
            case 3:
                ((SlidingPanel) this.resource).close();
                return;
            case 5:
                {
                    SettingsService settings = ((SettingsFragment) this.tertiary).settingsService;
                    settings.choice = (CallResult) ((ChoiceItem) this.resource).value;
                    // Raises work bit 0x4000 with the chosen value in place and clears state bits
                    // 0x4000 and 0x8000, before startOperation runs. The invitation code branch
                    // below uses the same bits.
                    settings.work |= 0x4000;
                    settings.state &= ~0xc000;
                    settings.startOperation();
                    ((ActionFrameView) this.primary).dismiss();
                    return;
                }
            case 8:
                {
                    ConversationActivity activity = (ConversationActivity) this.tertiary;
                    int requestCode = ConversationActivity.requestCode;
                    // Sends annotation kind 2 on the item's descriptor; the stop branch for type 8
                    // sends kind 4 instead.
                    activity.getConversationService().updateAnnotation(activity.conversation, ((ConversationItem) this.resource).descriptorId, 2);
                    ((SlidingPanel) this.primary).close();
                    return;
                }
            case 10:
                {
                    BaseService service = ((BindingHolder) this.tertiary).conversationService;
                    Argument subject = ((ContactHolder) this.resource).entry.subject;
                    service.serviceContext.executeOperation(new DrainTask(service, subject, (byte) 2));
                    ((ActionFrameView) this.primary).dismiss();
                    return;
                }
            case 14:
                {
                    InvitationCodeService service = ((EnterInvitationCodeActivity) this.tertiary).mPresenter;
                    service.contactRef = (ContactRef) this.resource;
                    service.required |= 0x4000;
                    service.state &= ~0xc000;
                    service.startOperation();
                    ((SlidingPanel) this.primary).close();
                    return;
                }
            case 15:
                {
                    GroupMemberActivity activity = (GroupMemberActivity) this.tertiary;
                    ListItem item = (GroupItem) this.resource;
                    int requestCode = GroupMemberActivity.requestCode;
                    // An invitation row withdraws its invitation through a ContextTask (13) on the
                    // service executor. It then removes the first member with the same originator
                    // id from the adapter list and refreshes the adapter.
                    if (item instanceof BadgeAwareAvatar) {
                        BadgeAwareAvatar invitationItem = (BadgeAwareAvatar) item;
                        BaseService service = activity.groupService;
                        GroupInvitationDescriptor invitation = invitationItem.invitation;
                        TwinmeContext serviceContext = service.twinmeContext;
                        serviceContext.executor.execute(new ContextTask(serviceContext, invitation, (byte) 13));
                        GroupMemberAdapter adapter = activity.memberAdapter;
                        UUID id = invitationItem.originator.getId();
                        List members = adapter.members;
                        Iterator iterator = members.iterator();
                        while (iterator.hasNext()) {
                            ListItem member = (BadgeAwareAvatar) iterator.next();
                            if (member.originator.getId().equals(id)) {
                                // Breaking right after the removal keeps the iterator from being
                                // advanced over a list it no longer matches.
                                members.remove(member);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Argument originator = item.originator;
                        // Other rows start the group service only when the originator has a peer
                        // twincode. Here work bit 0x20000 is raised and no state bits are cleared.
                        if (originator != null && originator.peerTwincodeId() != null) {
                            GroupService service = activity.groupService;
                            UUID peerTwincodeId = item.originator.peerTwincodeId();
                            service.work |= 0x20000;
                            service.peerTwincodeId = peerTwincodeId;
                            service.showProgressIndicator();
                            service.startOperation();
                        }
                    }
                    ((ActionFrameView) this.primary).dismiss();
                    return;
                }
            case 16:
                ((SlidingPanel) this.resource).close();
                return;
            case 18:
                ((SlidingPanel) this.resource).close();
                return;
            case 23:
                ((ChildView) this.resource).close();
                return;
            case 26:
                ((SlidingPanel) this.resource).close();
                return;
            case 27:
                ((SlidingPanel) this.resource).close();
                return;
            // Every type not listed above closes `resource` as a SlidingPanel.
            default:
                ((SlidingPanel) this.resource).close();
                return;
        }
    }

    /**
     * Decline action, chosen by `type`. Only type 8 acts, by sending annotation kind 4; every
     * other branch only closes or dismisses its view.
     */
    @Override
    public void stop() {
        switch (this.type) {
            case 3:
                ((SlidingPanel) this.resource).close();
                return;
            case 5:
                ((ActionFrameView) this.primary).dismiss();
                return;
            case 8:
                {
                    ConversationActivity activity = (ConversationActivity) this.tertiary;
                    int requestCode = ConversationActivity.requestCode;
                    activity.getConversationService().updateAnnotation(activity.conversation, ((ConversationItem) this.resource).descriptorId, 4);
                    ((SlidingPanel) this.primary).close();
                    return;
                }
            case 10:
                ((ActionFrameView) this.primary).dismiss();
                return;
            case 14:
                ((SlidingPanel) this.primary).close();
                return;
            case 15:
                ((ActionFrameView) this.primary).dismiss();
                return;
            case 16:
                ((SlidingPanel) this.resource).close();
                return;
            case 18:
                ((SlidingPanel) this.resource).close();
                return;
            case 23:
                ((SlidingPanel) this.resource).close();
                return;
            default:
                ((SlidingPanel) this.resource).close();
                return;
        }
    }

    /**
     * Disk cache write under a per-key lock. A KeyLock is fetched or acquired under the locker's
     * monitor and its interestedThreads count is raised, then the lock is taken outside the
     * monitor. A key that already has an entry is left alone. Otherwise an edit is opened, and the
     * encoder writes the data to the edit's file. The edit is committed only when the encoder
     * returns true and aborted in all other cases. IOExceptions are logged and swallowed, and the
     * key is released in every case.
     */
    @Override
    public void store(Key category, ServiceResult writer) {
        String key = ((CacheKeyGenerator) this.resource).keyFor(category);
        ProtocolHelper locker = (ProtocolHelper) this.secondary;
        KeyLock writeLock;
        synchronized (locker) {
            writeLock = (KeyLock) ((HashMap) locker.target).get(key);
            if (writeLock == null) {
                writeLock = ((CacheFileHelper) locker.extra).acquireBuffer();
                ((HashMap) locker.target).put(key, writeLock);
            }
            // The count is raised under the monitor, before waiting on the lock, and release(key)
            // in the finally block is its counterpart.
            writeLock.interestedThreads++;
        }
        // The per-key lock is taken after the monitor is left, so waiting on one key doesn't block
        // lookups for other keys.
        writeLock.lock.lock();
        try {
            if (Log.isLoggable("DiskLruCacheWrapper", Log.VERBOSE)) {
                Log.v("DiskLruCacheWrapper", "Put: Obtained: " + key + " for for Key: " + category);
            }
            CacheEditor editor;
            try {
                LruFileCache cache = getCache();
                if (cache.get(key) != null) {
                    return;
                }
                editor = cache.edit(key);
                if (editor == null) {
                    // The cache returns no editor when another edit of the same key is still open.
                    throw new IllegalStateException("Had two simultaneous puts for: ".concat(key));
                }
                try {
                    File file = editor.getFile();
                    // `writer` carries the encoder first, the options second and the data third.
                    if (((Encoder) writer.first).encode(writer.third, file, (Options) writer.second)) {
                        editor.cache.completeEdit(editor, true);
                        editor.committed = true;
                    }
                } catch (Throwable e) {
                    // An editor that was already committed isn't aborted; an abort failure is
                    // ignored so the original error propagates.
                    if (!editor.committed) {
                        try {
                            editor.abort();
                        } catch (IOException ignored) {
                        }
                    }
                    throw e;
                }
                if (editor.committed) {
                    return;
                }
            } catch (IOException e) {
                if (Log.isLoggable("DiskLruCacheWrapper", Log.WARN)) {
                    Log.w("DiskLruCacheWrapper", "Unable to put to disk cache", e);
                }
                return;
            }
            // Reached when the encoder returned false: the edit is aborted so no entry is left for
            // the key.
            try {
                editor.abort();
            } catch (IOException ignored) {
            }
        } finally {
            ((ProtocolHelper) this.secondary).release(key);
        }
    }

    /**
     * Closes the cache and deletes its directory. Whether or not that succeeds, reset drops the
     * cached instance so the next getCache opens a fresh one.
     */
    @Override
    public synchronized void clear() {
        try {
            LruFileCache cache = getCache();
            cache.close();
            FileUtils.deleteRecursively(cache.directory);
        } catch (IOException e) {
            if (Log.isLoggable("DiskLruCacheWrapper", Log.WARN)) {
                Log.w("DiskLruCacheWrapper", "Unable to clear disk cache or disk cache cleared externally", e);
            }
        } finally {
            reset();
        }
    }

    /**
     * Dismiss without acting, chosen by `type`; each branch only closes or dismisses its panel or
     * frame.
     */
    @Override
    public void dismiss() {
        switch (this.type) {
            case 3:
                ((SlidingPanel) this.resource).close();
                return;
            case 5:
                ((ActionFrameView) this.primary).dismiss();
                return;
            case 8:
                ((SlidingPanel) this.primary).close();
                return;
            case 10:
                ((ActionFrameView) this.primary).dismiss();
                return;
            case 14:
                ((SlidingPanel) this.primary).close();
                return;
            case 15:
                ((ActionFrameView) this.primary).dismiss();
                return;
            case 16:
                ((SlidingPanel) this.resource).close();
                return;
            case 18:
                ((SlidingPanel) this.resource).close();
                return;
            case 23:
                ((SlidingPanel) this.resource).close();
                return;
            case 26:
                ((SlidingPanel) this.resource).close();
                return;
            case 27:
                ((SlidingPanel) this.resource).close();
                return;
            default:
                ((SlidingPanel) this.resource).close();
                return;
        }
    }

    /**
     * End of a menu's close animation. Type 7 removes the add-contact menu; any other type removes
     * the conversation shortcut menu and refreshes the fragment. The status bar is reset only when
     * the fragment still has an activity.
     */
    @Override
    public void removeViewAndFinish() {
        switch (this.type) {
            case 7:
                {
                    ((DrawerLayout) this.secondary).removeView((AddContactMenuView) this.resource);
                    HostActivity activity = ((AppFragment) this.tertiary).activity;
                    if (activity != null) {
                        activity.resetStatusBar();
                    }
                    return;
                }
            default:
                {
                    ((DrawerLayout) this.secondary).removeView((ConversationShortcutMenuView) this.primary);
                    ConnectionState fragment = (ConnectionState) this.tertiary;
                    fragment.updateViews();
                    HostActivity activity = fragment.activity;
                    if (activity != null) {
                        activity.resetStatusBar();
                    }
                    return;
                }
        }
    }

    /**
     * Removes the panel, clears the activity's overlay flag and restores its custom or default
     * status bar, then runs the completion in `secondary`. Type 26 always calls the Executable,
     * while other types run the Runnable only when one was given.
     */
    @Override
    public void release() {
        switch (this.type) {
            case 26:
                {
                    ((ViewGroup) this.primary).removeView((SlidingPanel) this.resource);
                    HostActivity activity = (HostActivity) this.tertiary;
                    activity.overlayVisible = false;
                    if (activity.hasCustomStatusBar()) {
                        activity.applyCustomStatusBar();
                    } else {
                        activity.resetStatusBar();
                    }
                    ((Executable) this.secondary).execute();
                    return;
                }
            default:
                {
                    ((ViewGroup) this.primary).removeView((SlidingPanel) this.resource);
                    HostActivity activity = (HostActivity) this.tertiary;
                    activity.overlayVisible = false;
                    if (activity.hasCustomStatusBar()) {
                        activity.applyCustomStatusBar();
                    } else {
                        activity.resetStatusBar();
                    }
                    Runnable callback = (Runnable) this.secondary;
                    if (callback != null) {
                        callback.run();
                    }
                    return;
                }
        }
    }

    /**
     * Type 11 end of the picker's close: the picker is removed from the drawer layout, and the
     * status bar colour set in openValueMenu is reset when an activity remains.
     */
    @Override
    public void onFinished() {
        ((DrawerLayout) this.resource).removeView((MenuSelectValueView) this.primary);
        HostActivity activity = ((ConnectionState) this.tertiary).activity;
        if (activity != null) {
            activity.resetStatusBar();
        }
    }

    /**
     * Looks up the cache file for a key, returning null on a miss or an IOException. An entry with
     * a cached file array returns its first file; otherwise the path is built as the entry's key
     * plus ".0" in the cache directory, for example "abc" becomes abc.0.
     */
    @Override
    public File getFile(Key category) {
        String key = ((CacheKeyGenerator) this.resource).keyFor(category);
        if (Log.isLoggable("DiskLruCacheWrapper", Log.VERBOSE)) {
            Log.v("DiskLruCacheWrapper", "Get: Obtained: " + key + " for for Key: " + category);
        }
        try {
            ServiceResult entry = getCache().get(key);
            if (entry != null) {
                File[] files = (File[]) entry.third;
                if (files != null) {
                    return files[0];
                }
                return new File(((LruFileCache) entry.second).directory, ((String) entry.first).concat(".0"));
            }
        } catch (IOException e) {
            if (Log.isLoggable("DiskLruCacheWrapper", Log.WARN)) {
                Log.w("DiskLruCacheWrapper", "Unable to get from disk cache", e);
            }
        }
        return null;
    }

    /**
     * Closes the add-contact menu and, when the fragment has an activity, opens AddContactActivity
     * in scan mode for the profile held in `primary`.
     */
    @Override
    public void scanInvitation() {
        ((AddContactMenuView) this.resource).close();
        AppFragment fragment = (AppFragment) this.tertiary;
        if (fragment.activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.ProfileId", ((Profile) this.primary).profileId);
        intent.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.SCAN);
        intent.setClass(fragment.activity, AddContactActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * Resumes the billing connection only when it reports itself active.
     */
    public void resumeIfActive() {
        BillingConnection connection = ((PurchaseManager) this.tertiary).billingClient;
        if (connection.isActive()) {
            connection.resume();
        }
    }

    @Override
    public void setMode(int mode) {
    }

    /**
     * Creates the dispatcher's pool on first use: no core threads, no thread limit, a 60-second
     * idle keep-alive and a SynchronousQueue, so each task gets a thread at once. This is why
     * promoteAndExecute caps running calls at 64 itself. The method is synchronized, so concurrent
     * callers share one pool.
     */
    public synchronized ExecutorService getExecutor() {
        ThreadPoolExecutor executorService = (ThreadPoolExecutor) this.resource;
        if (executorService == null) {
            TimeUnit unit = TimeUnit.SECONDS;
            SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
            String name = ParseUtil.namePrefix + " Dispatcher";
            NamedThreadFactory threadFactory = new NamedThreadFactory(name, false);
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
            this.resource = executorService;
        }
        return executorService;
    }

    /**
     * Runs a billing state task only when both the `resource` list and the manager's pending list
     * are non-empty. The task gets a 30000 ms (30 second) timeout and its callbacks go to a
     * handler on the current looper, or to the connection's main handler when the thread has none.
     * If executeAsync returns null, the failure is logged and the task gets the timeout result at
     * once, so it still gets an answer.
     */
    public void requestWithTimeout() {
        if (!((ArrayList) this.resource).isEmpty()) {
            PurchaseManager dispatcher = (PurchaseManager) this.tertiary;
            LiveBuffer task = new LiveBuffer(this, (byte) 22);
            if (!dispatcher.pending.isEmpty()) {
                ApplyStateTask stateTask = new ApplyStateTask(dispatcher, task, (byte) 25);
                BillingConnection connection = dispatcher.billingClient;
                if (BillingConnection.executeAsync(new TimedCallable(connection, stateTask), 30000L, new SwitchTask(connection, stateTask, (byte) 18),
                        Looper.myLooper() == null ? connection.mainHandler : new Handler(Looper.myLooper()), connection.backgroundExecutor()) == null) {
                    jr status = connection.timeoutResult();
                    connection.logFailure(9, status, zzjs.MISSING_RESULT_FROM_EXECUTE_ASYNC);
                    stateTask.onResult(status, zzca.zzk());
                }
            }
        }
    }

    /**
     * Same as scanInvitation but starts AddContactActivity in invite mode.
     */
    @Override
    public void inviteContact() {
        ((AddContactMenuView) this.resource).close();
        AppFragment fragment = (AppFragment) this.tertiary;
        if (fragment.activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.ProfileId", ((Profile) this.primary).profileId);
        intent.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.INVITE);
        intent.setClass(fragment.activity, AddContactActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * Finds the new descriptor id by conversation, twincodeOutbound id and sequence number. It
     * returns null without querying unless both migration maps know the twincode.
     */
    public Long findDescriptorId(long sequenceId, UUID twincodeOutboundId) {
        Long conversationId = (Long) ((HashMap) this.tertiary).get(twincodeOutboundId);
        Long twincodeOutbound = (Long) ((HashMap) this.secondary).get(twincodeOutboundId);
        if (twincodeOutbound != null && conversationId != null) {
            Database database = (Database) this.resource;
            String[] selectionArgs = {Long.toString(conversationId.longValue()), Long.toString(twincodeOutbound.longValue()), Long.toString(sequenceId)};
            return database.connection.queryLong("SELECT d.id FROM descriptor AS d WHERE d.cid=? AND d.twincodeOutbound=? AND d.sequenceId=?",
                    selectionArgs);
        }
        return null;
    }

    /**
     * The inbound twincode is looked up in the `secondary` map first. When that misses, the
     * repository is found through the outbound twincode's row. With no outbound id, the result is
     * null.
     */
    public Long findRepositoryId(UUID twincodeInboundId, UUID twincodeOutboundId) {
        if (twincodeInboundId != null) {
            Long repositoryId = (Long) ((HashMap) this.secondary).get(twincodeInboundId);
            if (repositoryId != null) {
                return repositoryId;
            }
        }
        if (twincodeOutboundId == null) {
            return null;
        }
        Database database = (Database) this.resource;
        String[] selectionArgs = {twincodeOutboundId.toString()};
        return database.connection.queryLong("SELECT r.id FROM twincodeOutbound AS twout INNER JOIN repository AS r ON r.twincodeOutbound=twout.id WHERE twout.twincodeId=?",
                selectionArgs);
    }

    /**
     * Lowers the call's host count, removes it from the running deque, and promotes waiting calls
     * into the freed slot. A call that isn't in the running deque raises AssertionError, so
     * finishing a call twice fails loudly.
     */
    public void finished(PendingCall call) {
        call.hostCallCount.decrementAndGet();
        ArrayDeque running = (ArrayDeque) this.secondary;
        synchronized (this) {
            if (!running.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        promoteAndExecute();
    }

    /** The end of a panel's close: the subscription's cancel panel (23) tells whether it was confirmed. */
    @Override
    public void onClosed(boolean confirmed) {
        // Other types fall back to the interface's default handling of the close.
        if (this.type == 23) {
            onDialogResult(confirmed);
        } else {
            CallActionCallbacks.super.onClosed(confirmed);
        }
    }

    /**
     * Result of a confirm panel, chosen by `type`. Each branch first removes its view and restores
     * the status bar, then acts only as far as `confirmed` asks.
     */
    @Override
    public void onDialogResult(boolean confirmed) {
        switch (this.type) {
            case 3:
                {
                    ((ViewGroup) this.primary).removeView((SlidingPanel) this.resource);
                    AccountMigrationScannerActivity activity = (AccountMigrationScannerActivity) this.tertiary;
                    activity.resetStatusBar();
                    // For the migration scanner, a decline finishes the activity, while a confirm
                    // runs the stored continuation.
                    if (confirmed) {
                        ((Runnable) this.secondary).run();
                    } else {
                        activity.finish();
                    }
                    return;
                }
            case 5:
                {
                    ((DrawerLayout) this.secondary).removeView((ActionFrameView) this.primary);
                    HostActivity activity = ((SettingsFragment) this.tertiary).activity;
                    if (activity != null) {
                        activity.resetStatusBar();
                    }
                    return;
                }
            case 8:
                ((ViewGroup) this.secondary).removeView((SlidingPanel) this.primary);
                ((ConversationActivity) this.tertiary).resetStatusBar();
                return;
            case 10:
                {
                    ((DrawerLayout) this.secondary).removeView((ActionFrameView) this.primary);
                    HostActivity activity = ((BindingHolder) this.tertiary).activity;
                    if (activity != null) {
                        activity.resetStatusBar();
                    }
                    return;
                }
            case 14:
                ((ViewGroup) this.secondary).removeView((SlidingPanel) this.primary);
                ((EnterInvitationCodeActivity) this.tertiary).resetStatusBar();
                return;
            case 15:
                ((ViewGroup) this.secondary).removeView((ActionFrameView) this.primary);
                ((GroupMemberActivity) this.tertiary).resetStatusBar();
                return;
            case 16:
                {
                    ((ViewGroup) this.primary).removeView((SlidingPanel) this.resource);
                    GroupMemberActivity activity = (GroupMemberActivity) this.tertiary;
                    activity.resetStatusBar();
                    // Removing a member needs both the group and the member's contact; it sets
                    // work bit 0x80000, clears state bits 0x80000 and 0x100000, and shows progress
                    // before starting.
                    if (confirmed) {
                        ContactRef contactRef = ((GroupItem) this.secondary).originator.contactRef();
                        if (activity.group != null && contactRef != null) {
                            GroupMember member = new GroupMember(activity.group, contactRef);
                            GroupService service = activity.groupService;
                            service.member = member;
                            service.work |= 0x80000;
                            service.state &= ~0x180000;
                            service.showProgressIndicator();
                            service.startOperation();
                        }
                    }
                    return;
                }
            case 18:
                ((MainActivity) this.tertiary).rootView.removeView((SlidingPanel) this.resource);
                ((MainActivity) this.tertiary).resetStatusBar();
                ((MainActivity) this.tertiary).proxyChecked = true;
                if (confirmed) {
                    ImageItem proxy = ImageItem.parse((String) this.primary);
                    // Text that doesn't parse as a proxy shows an error message with an empty
                    // callback, and nothing is saved.
                    if (proxy == null) {
                        MainActivity activity = (MainActivity) this.tertiary;
                        activity.showMessage(activity.getString(R.string.proxy_view_invalid_format), () -> { });
                    } else {
                        ((ArrayList) this.secondary).add(proxy);
                        ((MainActivity) this.tertiary).serviceContext.core.proxyManager.setProxies((ArrayList) this.secondary);
                        ((MainActivity) this.tertiary).openActivity(SettingsAdvancedActivity.class);
                    }
                }
                return;
            case 23:
                {
                    ((ViewGroup) this.primary).removeView((ChildView) this.resource);
                    SubscriptionInfoActivity activity = (SubscriptionInfoActivity) this.tertiary;
                    activity.resetStatusBar();
                    if (confirmed) {
                        SubscriptionService service = activity.subscriptionService;
                        service.productId = ((Subscription2) this.secondary).plan.productId;
                        // Raises work bit 0x40, keeping other pending work bits. State bits 0x40
                        // and 0x80 are cleared.
                        service.work |= 64;
                        service.state &= ~0xc0;
                        service.showProgressIndicator();
                        service.startOperation();
                    }
                    return;
                }
            default:
                {
                    ((ViewGroup) this.primary).removeView((SlidingPanel) this.resource);
                    HostActivity activity = (CallActivity) this.tertiary;
                    activity.overlayVisible = false;
                    // For the call screen, the custom status bar is always reapplied, and the
                    // listener gets exactly one of accept or decline.
                    activity.applyCustomStatusBar();
                    CallStateListener listener = (CallStateListener) this.secondary;
                    if (confirmed) {
                        listener.onAccept();
                    } else {
                        listener.onDecline();
                    }
                    return;
                }
        }
    }

    /**
     * Matches wrappers by identity (==) against the support ActionMode, so each mode keeps one
     * wrapper. A new wrapper is created and cached on a miss, and this method never removes any.
     */
    public ActionModeWrapper getMenuWrapper(androidx.appcompat.view.ActionMode mode) {
        ArrayList wrappers = (ArrayList) this.secondary;
        int size = wrappers.size();
        for (int index = 0; index < size; index++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) wrappers.get(index);
            if (wrapper != null && wrapper.wrappedMode == mode) {
                return wrapper;
            }
        }
        ActionModeWrapper wrapper = new ActionModeWrapper((Context) this.primary, mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    /**
     * Opens the cache from the directory in `primary` on first use and keeps it in `tertiary`
     * until reset. The method is synchronized so only one instance is opened.
     */
    public synchronized LruFileCache getCache() throws IOException {
        LruFileCache cache = (LruFileCache) this.tertiary;
        if (cache == null) {
            cache = LruFileCache.open((File) this.primary);
            this.tertiary = cache;
        }
        return cache;
    }

    /**
     * Returns the service stored under `name`, or creates and stores a new one, all under the
     * monitor of the `tertiary` object. A stored instance is reused when it fits the requested
     * type: for Kotlin function types by arity, for primitives by their boxed class, otherwise by
     * class. A reused instance is tied to the saved-state registry when the factory has one. A
     * missing or mismatched instance is replaced by a new one from the factory, and the old one is
     * cleared.
     */
    public ScopedService getOrLoadService(ClassToken qualifier, String name) {
        ScopedService instance;
        synchronized ((Serializers) this.tertiary) {
            ServiceStore store = (ServiceStore) this.resource;
            instance = store.services.get(name);
            Class javaClass = qualifier.javaClass;
            Map arities = ClassToken.FUNCTION_ARITIES;
            Number arity = (Integer) arities.get(javaClass);
            // A missing instance fails the class check, because Class.isInstance(null) is false,
            // so it leads to creation.
            if (arity != null ? kotlin.jvm.internal.TypeIntrinsics.isFunctionOfArity(instance, arity.intValue())
                    : (javaClass.isPrimitive() ? kotlin.jvm.JvmClassMappingKt.getJavaObjectType(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass)) : javaClass).isInstance(instance)) {
                SavedStateFactory factory = (SavedStateFactory) this.primary;
                if (factory instanceof SavedStateFactory) {
                    SavedStateFactory stateFactory = factory;
                    StateRegistry registry = stateFactory.registry;
                    if (registry != null) {
                        StateOwner owner = stateFactory.owner;
                        StateHandleSupport.attachHandle(instance, owner, registry);
                    }
                }
            } else {
                ExtrasBuilder extras = new ExtrasBuilder((InitialExtras) this.secondary);
                ExtrasKey key = ServiceKeys.SERVICE_KEY;
                // The name goes into the creation extras under SERVICE_KEY.
                extras.values.put(key, name);
                SavedStateFactory factory = (SavedStateFactory) this.primary;
                try {
                    instance = factory.create(qualifier, extras);
                } catch (AbstractMethodError e) {
                    try {
                        instance = factory.create(qualifier.javaClass, extras);
                    } catch (AbstractMethodError e1) {
                        instance = factory.create(qualifier.javaClass);
                    }
                }
                ServiceStore updatedStore = (ServiceStore) this.resource;
                ScopedService previous = updatedStore.services.put(name, instance);
                if (previous != null) {
                    // The replaced instance is cleared after the new one is stored.
                    previous.clear();
                }
            }
        }
        return instance;
    }

    /**
     * Passes a click to the framework callback, with the mode and item wrapped in their framework
     * types.
     */
    public boolean onMenuItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        return ((ActionMode.Callback) this.resource).onActionItemClicked(getMenuWrapper(mode), new MenuItemWrapperICS((Context) this.primary, (SupportMenuItem) item));
    }

    /**
     * Wraps the support menu once and caches the wrapper in `tertiary`, so repeated calls for the
     * same menu pass the callback the same Menu object.
     */
    public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, SupportMenu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.resource;
        ActionModeWrapper wrapper = getMenuWrapper(mode);
        SimpleArrayMap menus = (SimpleArrayMap) this.tertiary;
        Menu wrappedMenu = (Menu) menus.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new androidx.appcompat.view.menu.MenuWrapperICS((Context) this.primary, menu);
            menus.put(menu, wrappedMenu);
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu);
    }

    /**
     * Writes "1" or "0" under the given property path. Only a subject that reports itself a group
     * and is a Group takes the group path; any other subject is cast to Contact. Nothing is
     * written when the fragment has no activity.
     */
    public void updateConversationFlag(String path, boolean enable) {
        SuggestionEntry holder = (SuggestionEntry) this.resource;
        ConnectionState fragment = (ConnectionState) this.tertiary;
        if (fragment.activity == null) {
            return;
        }
        boolean isGroup = holder.contact.contact.isGroup();
        String disabled = "0";
        if (isGroup) {
            ContactChange subject = holder.contact.contact;
            if (subject instanceof Group) {
                ((Group) subject).setProperty(path, enable ? "1" : disabled, fragment.activity.getTwinmeContext());
                return;
            }
        }
        Contact contact = (Contact) holder.contact.contact;
        TwinmeContext serviceContext = fragment.activity.getTwinmeContext();
        contact.setProperty(path, enable ? "1" : disabled, serviceContext);
    }

    /**
     * General form used for callback objects: the caller chooses the role through `type` and fills
     * the slots to match what that type's branches read.
     */
    public LoadState(Object tertiary, Object resource, Object primary, Object secondary, byte type) {
        this.type = type;
        this.resource = resource;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Type 29 service store. A fresh object in `tertiary` serves only as the monitor that
     * getOrLoadService synchronizes on.
     */
    public LoadState(ServiceStore store, SavedStateFactory factory, InitialExtras extras) {
        this.type = 29;
        this.resource = store;
        this.primary = factory;
        this.secondary = extras;
        this.tertiary = new Serializers((byte) 19);
    }

    public LoadState(ImageExporter exporter, Argument subject, Bitmap bitmap) {
        this.type = 22;
        this.tertiary = null;
        this.resource = exporter;
        this.primary = subject;
        this.secondary = bitmap;
    }

    /**
     * Type 25 starts with four empty maps. Every other type gets three empty deques, the
     * dispatcher layout: ready, running and a third deque. In that layout `resource` stays null
     * until getExecutor fills it.
     */
    public LoadState(byte type) {
        this.type = type;
        switch (type) {
            case 25:
                this.resource = new ArrayMap<>(0);
                this.primary = new SparseArray<>();
                this.secondary = new LongSparseArray<>();
                this.tertiary = new ArrayMap<>(0);
                return;
            default:
                this.primary = new ArrayDeque<>();
                this.secondary = new ArrayDeque<>();
                this.tertiary = new ArrayDeque<>();
                return;
        }
    }

    public LoadState(UUID resource, EncodedBlock peerKey, byte[] data, UUID primary) {
        this.type = 0;
        this.resource = resource;
        this.tertiary = peerKey;
        this.secondary = data;
        this.primary = primary;
    }

    /**
     * Type 1 starts with the shared empty byte array and a 32-int scratch array.
     */
    public LoadState(LuminanceData source) {
        this.type = 1;
        this.resource = source;
        this.secondary = EMPTY_BYTES;
        this.primary = new int[32];
    }

    /**
     * Type 20 starts with empty twincode maps, so lookups return nothing and rows are skipped
     * until the maps are filled.
     */
    public LoadState(ActionDispatcher codecContext, Database database) {
        this.type = 20;
        this.secondary = new HashMap<>();
        this.tertiary = new HashMap<>();
        this.resource = database;
        this.primary = codecContext;
    }

    /**
     * Type 4 gives the new PurchaseManager this instance, so the manager and this object point to
     * each other.
     */
    public LoadState(BaseCallActivity host, PurchaseListener listener) {
        this.type = 4;
        this.resource = new ArrayList<>();
        this.primary = host;
        this.secondary = listener;
        this.tertiary = new PurchaseManager(host, this);
    }

    /**
     * Sets only the type; all four slots stay null.
     */
    public LoadState(byte type, boolean unused) {
        this.type = type;
    }

    /**
     * Type 12 disk cache: `tertiary` stays null until getCache opens the cache in `directory`, and
     * `secondary` holds the per-key lock table.
     */
    public LoadState(File directory) {
        this.type = 12;
        this.secondary = new ProtocolHelper((byte) 24);
        this.primary = directory;
        this.resource = new CacheKeyGenerator();
    }

    /**
     * Type 24 adapts support action modes to a framework callback, with caches for mode wrappers
     * in `secondary` and menu wrappers in `tertiary`.
     */
    public LoadState(Context context, ActionMode.Callback callback) {
        this.type = 24;
        this.primary = context;
        this.resource = callback;
        this.secondary = new ArrayList<>();
        this.tertiary = new SimpleArrayMap(0);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at runtime and any Throwable propagates as it
        // is. The RuntimeException return type only lets callers write `throw rethrow$(e)`, and
        // nothing is ever returned.
        throw (T) thrown;
    }

    /** The metrics of each log source that a load of the client metrics collects. */
    public final ArrayList sourceMetrics = new ArrayList();
}
