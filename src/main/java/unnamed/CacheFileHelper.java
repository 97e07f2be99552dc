/*
 * Serves as one adapter for many unrelated callers: each constructor fixes a kind byte and a
 * target object, and each method casts the target to the one type it needs. Those types include a
 * buffer pool, a content provider client, a database connection, a Lottie network cache owner and
 * several activities, so a caller may only call the methods that match the target it built with;
 * any other call fails its cast. For the network cache, cacheFileName builds file names,
 * writeCacheStream writes under the temporary name, and findCachedFile looks for final names. For
 * group rows, readRow builds a GroupDescriptor and then calls loadConversations, which brings its
 * conversations in line with the conversation table.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.components.ComponentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.skred.app.R;

import net.sqlcipher.database.SQLiteDatabase;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.settingsActivity.FAQActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

public class CacheFileHelper extends ItemCallback implements RowMapper, MenuCallback,
        ValueListener, ComponentRegistrar2, ActionCallback, MenuActionListener, CursorProvider,
        AnimationEvents, PeerListener, TypeProvider, CursorQuery, ResultProvider, DatabaseTable,
        net.sqlcipher.DatabaseErrorHandler {
    public static final String[] PROJECTION_DATA = {"_data"};
    /**
     * Chooses a branch in build, onLinkClick and onLink, and is set once by every constructor
     * (values used here include 9, 11, 15, 23, 26 and 29).
     */
    public final byte kind;
    /**
     * Holds the object that every method casts to its own expected type, so its runtime type
     * decides which methods can be called.
     */
    public final Object target;

    /**
     * Takes any target, so the caller must pair it with a kind and with only the methods that cast
     * to that target's type.
     */
    public CacheFileHelper(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 23 gets an empty ArrayDeque that acquireBuffer and releaseBuffer use as a pool; any
     * other kind gets a CipherHostFactory built with 13, which the default branch of build casts
     * back.
     */
    public CacheFileHelper(byte kind) {
        this.kind = kind;
        switch (kind) {
            case 23:
                this.target = new ArrayDeque<>();
                return;
            default:
                this.target = new CipherHostFactory((byte) 13);
                return;
        }
    }

    public CacheFileHelper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 29;
        // On API 25 (N_MR1) and later the platform InputContentInfo holds the three values;
        // earlier releases keep them in an ObjectHolder tagged 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.target = new android.view.inputmethod.InputContentInfo(contentUri, description, linkUri);
        } else {
            this.target = new ObjectHolder(contentUri, description, linkUri, (byte) 19, (byte) 0);
        }
    }

    public CacheFileHelper(Context context, Uri uri) {
        // The client kept here must be handed back through close, and query returns null while it
        // is null.
        this.kind = 26;
        // An unstable client lets this process survive the provider dying, but the call may return
        // null, which is why close and query check for it.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public CacheFileHelper(BottomSheetBehavior behavior) {
        this.kind = 11;
        this.target = behavior;
        new BehaviorCallback(this, (byte) 2);
    }

    /**
     * Builds "lottie_cache_" + sanitized key + suffix. The suffix is the format's extension, with
     * ".temp" in front of it when isTemp is true. Because a kept name is at most 242 minus the
     * suffix length, the whole name never exceeds 13 + 242 = 255 characters.
     */
    public static String cacheFileName(String key, ExportFormat2 extension, boolean isTemp) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(extension.extension);
        String suffix = isTemp ? ".temp".concat(stringBuilder.toString()) : stringBuilder.toString();
        // Strips every run of non-word characters, so "a/b.c" and "ab-c" both become "abc" and
        // share one cache file.
        String name = key.replaceAll("\\W+", "");
        // With a 5-character suffix, for example, a name of 237 characters is kept as it is, while
        // one of 238 or more is replaced by its hash.
        int maxLength = 242 - suffix.length();
        if (name.length() > maxLength) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so the hash is computed from those
                // bytes.
                byte[] digest = messageDigest.digest(name.getBytes());
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < digest.length; ++i) {
                    // Each of the 16 digest bytes becomes exactly two lowercase hex digits; %02x
                    // pads a byte such as 0x0a to "0a", and the formatter treats negative bytes as
                    // unsigned, so the name is 32 characters.
                    hexString.append(String.format("%02x", digest[i]));
                }
                name = hexString.toString();
            } catch (NoSuchAlgorithmException unused) {
                // Without MD5 the name is cut to the longest length allowed, so keys that share
                // those first characters share a file.
                name = name.substring(0, maxLength);
            }
        }
        return "lottie_cache_" + name + suffix;
    }

    @Override
    public UUID getId() {
        // Returns the group schema id whatever the kind is.
        return GroupDescriptor.SCHEMA_ID;
    }

    @Override
    public void onFloatChanged(int n, float f) {
    }

    @Override
    public ModelLoader build(MultiHandler registry) {
        // Kind 9 expects an AssetManager target; every other kind expects the CipherHostFactory
        // that the byte constructor creates.
        switch (this.kind) {
            default:
                return new TypedModelLoader((CipherHostFactory) this.target, (byte) 1);
            case 9:
                return new BitmapResourceLoader((AssetManager) this.target, this, (byte) 0);

        }
    }

    @Nullable
    @Override
    public GroupDescriptor readRow(@NonNull final TableRowId id, @NonNull final Cursor2 cursor,
                                  final int index) {

        // Column offsets are relative to index: uuid 0, creation date 1, outbound twincode 2,
        // resource 3, peer group 5, last connect 7, update 8, flags 11; offsets 4, 6, 9 and 10 are
        // not read here.
        final UUID uuid = cursor.getUUID(index);
        @SuppressWarnings("unused") final long creationDate = cursor.getLong(index + 1);
        final long twincodeOutboundId = cursor.getLong(index + 2);
        final UUID resourceId = cursor.getUUID(index + 3);
        final UUID peerGroupId = cursor.getUUID(index + 5);
        final long lastConnectDate = cursor.getLong(index + 7);
        final long updateDate = cursor.getLong(index + 8);
        final int flags = cursor.getInt(index + 11);
        final ContactEntry contactEntry = ((DatabaseConnection) this.target).loadContactEntry(twincodeOutboundId, resourceId);
        // A row whose contact entry can't be loaded yields null, so no descriptor is built for it.
        if (contactEntry == null) {
            return null;
        }

        final GroupDescriptor groupDescriptor = new GroupDescriptor(id, uuid, contactEntry, peerGroupId,
                lastConnectDate, updateDate, flags);
        // Conversations are filled in before the descriptor is returned, so the caller never
        // receives a group without them.
        this.loadConversations(groupDescriptor);
        return groupDescriptor;
    }

    /**
     * Tries the non-temporary JSON, ZIP and GZIP names in that order and returns the first file
     * that exists, or null when none does.
     */
    @Nullable
    public File findCachedFile(String key) {
        File file = new File(this.getNetworkCacheDir(), CacheFileHelper.cacheFileName(key, ExportFormat2.JSON, false));
        if (file.exists()) {
            return file;
        }
        file = new File(this.getNetworkCacheDir(), CacheFileHelper.cacheFileName(key, ExportFormat2.ZIP, false));
        if (file.exists()) {
            return file;
        }
        file = new File(this.getNetworkCacheDir(), CacheFileHelper.cacheFileName(key, ExportFormat2.GZIP, false));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Reconciles the in-memory conversations of a group with its rows in the conversation table.
     * Rows are matched by the peer's inbound twincode id: matches are updated in place, new peers
     * become registered conversations, and conversations left without a row are removed and
     * evicted.
     */
    public void loadConversations(@NonNull GroupDescriptor groupDescriptor) {

        final long groupId = groupDescriptor.databaseId.id;
        final String stringGroupId = Long.toString(groupId);
        // The query skips the row whose id equals the group's own database id and returns the rest
        // in ascending id order; the try-with-resources closes the cursor even when a step throws.
        try (final Cursor2 cursor = ((DatabaseConnection) this.target).database.rawQueryUnchecked("SELECT c.id, c.uuid, c.creationDate, c.peerTwincodeOutbound, c.resourceId, c.peerResourceId, c.permissions, c.lastConnectDate, c.lastRetryDate, c.flags FROM conversation AS c WHERE c.groupId=? AND c.id!=? ORDER BY c.id ASC", new String[] { stringGroupId, stringGroupId })) {
            // Entries are removed from this map as rows match them, so once the loop ends it holds
            // only conversations that no row produced.
            final Map<UUID, ConversationImpl> oldConversations = groupDescriptor.getConversations();

            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                final UUID uuid = cursor.getUUID(1);
                @SuppressWarnings("unused") final long creationDate = cursor.getLong(2);
                final long peerTwincodeId = cursor.getLong(3);
                final UUID resourceId = cursor.getUUID(4);
                final UUID peerResourceId = cursor.getUUID(5);
                final long permissions = cursor.getLong(6);
                final long lastConnectionDate = cursor.getLong(7);
                final long lastRetryDate = cursor.getLong(8);
                final int flags = cursor.getInt(9);
                final Connection2 peer = ((DatabaseConnection) this.target).loadConnection(peerTwincodeId);
                // A row whose peer connection can't be loaded is skipped, so any existing
                // conversation for that peer stays in the map and is removed below.
                if (peer == null) {
                    continue;
                }

                final UUID twincodeInboundId = peer.twincodeInboundId;
                final TableRowId rowId = new TableRowId(this, id);
                // Matching uses the peer's inbound twincode id, not the row id or the conversation
                // uuid.
                final ConversationImpl conversation = oldConversations.remove(twincodeInboundId);
                if (conversation != null) {
                    // Holding the conversation's lock means code that also synchronizes on it sees
                    // all five fields change together; uuid and resourceId are left as they were.
                    synchronized (conversation) {
                        conversation.peerResourceId = peerResourceId;
                        conversation.permissions = permissions;
                        conversation.lastConnectDate = lastConnectionDate;
                        conversation.lastRetryDate = lastRetryDate;
                        conversation.flags = flags;
                    }
                } else {
                    final ConversationImpl newConversation = new ConversationImpl(rowId, uuid, groupDescriptor,
                            resourceId, peerResourceId, permissions, lastConnectionDate, lastRetryDate, flags, peer);
                    // A new conversation is both added to the group and registered with the
                    // connection, while one that is only updated is not registered again.
                    groupDescriptor.addConversation(twincodeInboundId, newConversation);
                    ((DatabaseConnection) this.target).registerObject(newConversation);
                }
            }

            if (!oldConversations.isEmpty()) {
                for (final UUID uuid : oldConversations.keySet()) {
                    // Each leftover conversation is removed from the group, and if that removal
                    // finds it, its row id is evicted from the connection too.
                    final ConversationImpl removed = groupDescriptor.removeConversation(uuid);
                    if (removed != null) {
                        ((DatabaseConnection) this.target).evict(removed.rowId);
                    }
                }
            }
        }
    }

    /**
     * Reads the same offsets as readRow (7 last connect, 8 update, 11 flags) into an existing
     * descriptor, then reloads its conversations from the table.
     */
    public void updateConversation(@NonNull GroupDescriptor groupDescriptor, @NonNull Cursor2 cursor, int index) {
        final long lastConnectionDate = cursor.getLong(index + 7);
        final long updateDate = cursor.getLong(index + 8);
        final int flags = cursor.getInt(index + 11);
        groupDescriptor.lastConnectDate = lastConnectionDate;
        groupDescriptor.updateDate = updateDate;
        groupDescriptor.flags = flags;
        this.loadConversations(groupDescriptor);
    }

    @NonNull
    public KeyLock acquireBuffer() {

        KeyLock buffer = null;

        synchronized (((ArrayDeque) this.target)) {

            buffer = (KeyLock) ((ArrayDeque) this.target).poll();
        }

        if (buffer == null) {
            buffer = new KeyLock();
        }

        return buffer;
    }

    /**
     * The pool keeps at most 10 buffers: when 10 are already pooled, the 11th released buffer is
     * not kept.
     */
    public void releaseBuffer(@NonNull final KeyLock buffer) {

        synchronized (((ArrayDeque) this.target)) {

            if (((ArrayDeque) this.target).size() < 10) {

                ((ArrayDeque) this.target).offer(buffer);
            }
        }
    }

    /**
     * Stores the chosen setting on the activity first. Code 8 opens an overlay menu with camera,
     * gallery and color entries on the activity layout; every other code opens the color picker
     * with the given position, text color and the setting's label.
     */
    public void showAppearanceOptions(CodeLabelHolder spaceSettingsAppearanceSetting, int position, int textColor) {
        ConversationAppearanceActivity me = (ConversationAppearanceActivity) this.target;
        me.appearanceSetting = spaceSettingsAppearanceSetting;
        if (spaceSettingsAppearanceSetting.code == 8) {
            ViewGroup mViewGroup = me.findViewById(R.id.conversation_appearance_activity_layout);

            AvatarSourceMenu menuView = new AvatarSourceMenu(me);
            menuView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            menuView.setObserver(new ServiceResult(me, menuView, mViewGroup, (byte) 11));
            mViewGroup.addView(menuView);

            ArrayList<MenuEntry> menuItems = new ArrayList<>();
            menuItems.add(new MenuEntry(me.getString(R.string.application_camera), null, R.drawable.grey_camera));
            menuItems.add(new MenuEntry(me.getString(R.string.application_photo_gallery), null, R.drawable.from_gallery));
            menuItems.add(new MenuEntry(me.getString(R.string.application_color), null,
                    R.drawable.color_icon));
            menuView.setMenuItems(menuItems, me);
            menuView.openMenu(true);
            // The bars get the overlay color composited over the background, so they match the
            // dimmed screen behind the menu.
            me.setBarColors(ColorHelper.compositeOver(Theme.overlayColor, Theme.backgroundColor), Theme.menuBackgroundColor);

        } else {
            me.showColorPicker(position, textColor, spaceSettingsAppearanceSetting.label);
        }
    }

    @Override
    public void onDatabaseCorruption(SQLiteDatabase database) {
        Log.e("AndroidEvrorenImpl", "Corruption reported by sqlite on database: " + database.getPath());
        ((AndroidCore) this.target).onError(ErrorCode.DATABASE_CORRUPTION,
                "Corruption reported by SQLCipher");
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        ((androidx.recyclerview.widget.RecyclerView.Adapter) this.target).notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Needs a ListDecorator target for its context. A plain file sitting at the cache directory's
     * path is deleted so that the directory can be created; the results of delete and mkdirs
     * aren't checked.
     */
    public File getNetworkCacheDir() {
        Context context = ((ListDecorator) this.target).context;
        File file = new File(context.getCacheDir(), "lottie_network_cache");
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Copies the stream in 1 KB chunks into the temporary name and returns that file;
     * findCachedFile looks only for names without ".temp", so it doesn't find this file under the
     * name given here.
     */
    @NonNull
    public File writeCacheStream(@NonNull String key, @NonNull InputStream inputStream, @NonNull ExportFormat2 fileExtension) throws IOException {
        final String cacheFileName = CacheFileHelper.cacheFileName(key, fileExtension, true);
        File tempCacheFile = new File(this.getNetworkCacheDir(), cacheFileName);
        try {
            // FileOutputStream truncates any earlier temporary file with the same name.
            final OutputStream output = new FileOutputStream(tempCacheFile);
            try {
                final byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            // The input stream is closed even when the output file can't be opened.
            inputStream.close();
        }
        return tempCacheFile;
    }

    public void onDismissed() {
        // Hides the overlay, sets the bottom menu's state to 1 and then rebuilds the activity's
        // menu.
        ConversationActivity me = (ConversationActivity) this.target;
        me.menuOverlay.setVisibility(View.GONE);
        me.bottomMenu.setState(1);
        me.refreshMenu();
    }

    @Override
    public Result apply() {
        // Returns the target cast to Result, so the target must be one.
        return (Result) this.target;
    }

    @Override
    public boolean onLinkClick(String url) {
        // Kind 15 forwards the url to the ActivityCallback and returns false; every other kind
        // opens it in the FAQ activity and returns true.
        switch (this.kind) {
            default:
                FAQActivity faqActivity = (FAQActivity) this.target;
                faqActivity.openUrl(url);
                return true;
            case 15:
                ((ActivityCallback) this.target).openUrl(url);
                return false;
        }
    }

    @Override
    public void onIntChanged(int n) {
    }

    @Override
    public void close() {
        // Releases the client from the kind-26 constructor; it is null when acquiring it failed,
        // and then there is nothing to release.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public Object create() {
        // Builds a new CompositeComponent on each call from the seven Dependencies fields: first
        // to fourth cast as ComponentProvider, fifth and sixth as ComponentFactory, seventh as
        // ObjectHolder.
        return new CompositeComponent((ComponentProvider) ((Dependencies) this.target).first, (ComponentProvider) ((Dependencies) this.target).second, (ComponentProvider) ((Dependencies) this.target).third, (ComponentProvider) ((Dependencies) this.target).fourth, (ComponentFactory) ((Dependencies) this.target).fifth, (ComponentFactory) ((Dependencies) this.target).sixth, (ObjectHolder) ((Dependencies) this.target).seventh);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @NonNull String[] stringArray, @NonNull String[] stringArray2) {
        // Binds stringArray2 to the "query = ?" selection. It returns null when there is no client
        // or when the remote call throws, which is logged, so callers must check for null and
        // close any cursor they get.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, stringArray, "query = ?",
                    stringArray2, null, null);
        } catch (RemoteException remoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", remoteException);
            return null;
        }
    }

    @Override
    public void onMenuAction(MenuBuilder menuBuilder, MenuItem menuItem) {
    }

    @Override
    public void onPeerAdded(ExternalCallSettingLabel preferenceItem) {
        Calendar calendar;
        DatePickerDialog datePickerDialog;
        CreateExternalCallActivity me = (CreateExternalCallActivity) this.target;
        // Kind 5 opens the end-date picker and kind 4 the begin-date picker; all other kinds do
        // nothing.
        switch (preferenceItem.kind) {
            default:
                return;
            case 5:
                calendar = Calendar.getInstance();
                final int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
                final int month_of_year = calendar.get(Calendar.MONTH);
                final int year_of_month = calendar.get(Calendar.YEAR);

                final CalendarDate calendarDate = me.settings.endDate;
                final int dayOfMonth = calendarDate != null ? calendarDate.day : day_of_month;
                // CalendarDate months count from 1 while Calendar and DatePickerDialog count from
                // 0, so March (3) becomes 2; with no end date set, the dialog starts on today.
                final int monthOfYear = calendarDate != null ? calendarDate.month - 1 : month_of_year;
                final int yearOfMonth = calendarDate != null ? calendarDate.year : year_of_month;

                final CreateExternalCallDateListener end_dateListener = new CreateExternalCallDateListener(
                        me, (byte) 1);
                datePickerDialog = new DatePickerDialog(me, end_dateListener, yearOfMonth,
                        monthOfYear, dayOfMonth);
                // The begin date bounds the end picker from below. The calendar is reused for it
                // only after today's values have been read, and it keeps the current time of day.
                if (me.settings.beginDate != null) {
                    calendar.set(me.settings.beginDate.year, me.settings.beginDate.month - 1, me.settings.beginDate.day);
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                }
                datePickerDialog.show();
                return;
            case 4:
                calendar = Calendar.getInstance();
                final int dayOfMonth2 = calendar.get(Calendar.DAY_OF_MONTH);
                final int monthOfYear2 = calendar.get(Calendar.MONTH);
                final int yearOfMonth2 = calendar.get(Calendar.YEAR);

                final CalendarDate calendarDate2 = me.settings.beginDate;
                final int dayOfMonth3 = calendarDate2 != null ? calendarDate2.day : dayOfMonth2;
                final int monthOfYear3 = calendarDate2 != null ? calendarDate2.month - 1 : monthOfYear2;
                final int yearOfMonth3 = calendarDate2 != null ? calendarDate2.year : yearOfMonth2;

                final CreateExternalCallDateListener begin_dateListener = new CreateExternalCallDateListener(
                        me, (byte) 0);
                datePickerDialog = new DatePickerDialog(me, begin_dateListener, yearOfMonth3,
                        monthOfYear3, dayOfMonth3);
                // The begin picker's minimum is the present moment, so the begin date can't be
                // earlier than today.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
        }
    }

    @Override
    public void onIndexChanged(int n) {
    }

    /**
     * No kind of this adapter waits for a value, as none follows an int or float change.
     */
    @Override
    public void onValue(Object value) {
    }

    public boolean isActive() {
        return true;
    }

    @Override
    public void onPeerRemoved(ExternalCallSettingLabel preferenceItem) {
        CreateExternalCallActivity me = (CreateExternalCallActivity) this.target;
        // Kind 1 picks the profile avatar with request code 11, kind 3 the receiver avatar with
        // code 10, and kind 2 opens the capabilities panel; other kinds are ignored.
        switch (preferenceItem.kind) {
            case 1: {
                me.startImagePicker(11, DrawableUtils.getImage(me.settings.profileAvatar));
                break;
            }
            case 3: {
                me.startImagePicker(10, DrawableUtils.getImage(me.settings.receiverAvatar));
                break;
            }
            case 2: {
                // The panel is filled only when it is invisible, so a second tap while it is open
                // changes nothing.
                if (me.capabilitiesView.getVisibility() == View.INVISIBLE) {
                    me.capabilitiesView.setVisibility(View.VISIBLE);
                    me.capabilitiesOverlay.setVisibility(View.VISIBLE);
                    final Capabilities newCapabilities = new Capabilities();
                    newCapabilities.setRestricted(me.settings.restricted);
                    newCapabilities.setHidden(me.settings.hidden);
                    final boolean following = me.settings.following;
                    newCapabilities.parse();
                    // Flag 13 is set to the opposite of the following setting, between parse and
                    // serialize.
                    newCapabilities.setFlag(13, !following);
                    newCapabilities.serialize();
                    me.capabilitiesView.setCapabilities(newCapabilities);
                    me.setNavigationBar(Theme.menuBackgroundColor);
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        // The preview menu is prepared before the media-size menu is built, and that menu starts
        // on the activity's current media size.
        AbstractPreviewActivity previewActivity = (AbstractPreviewActivity) this.target;
        previewActivity.prepareMenu();
        ViewGroup layoutView = previewActivity.findViewById(R.id.preview_activity_layout);
        final MenuSelectValueView mMediaSizeMenuView = new MenuSelectValueView(previewActivity, null);
        mMediaSizeMenuView.setActivity(previewActivity);
        mMediaSizeMenuView.setForceDarkMode(true);
        mMediaSizeMenuView.setSelectedValue((int) previewActivity.mediaSize);
        mMediaSizeMenuView.setObserver(new MenuOptionListener(previewActivity, layoutView,
                mMediaSizeMenuView, (byte) 1));
        previewActivity.overlayView.setVisibility(View.GONE);
        layoutView.addView(mMediaSizeMenuView);
        mMediaSizeMenuView.openMenu(6, Color.WHITE);
        mMediaSizeMenuView.bringToFront();
        // The Z order overlay 3, send option 4, size menu 5 keeps the size menu drawn above both.
        previewActivity.overlayView.setZ(3.0f);
        previewActivity.menuSendOption.setZ(4.0f);
        mMediaSizeMenuView.setZ(5.0f);
        previewActivity.setBarColors(ColorHelper.compositeOver(Theme.overlayColor, Color.BLACK),
                Color.rgb(72, 72, 72));
    }

    @Override
    public void onEnd() {
    }

    @Override
    public boolean onLink(String url) {
        // Kind 15 returns false without opening anything; every other kind opens the url in the
        // FAQ activity and returns true.
        switch (this.kind) {
            default:
                FAQActivity faqActivity = (FAQActivity) this.target;
                faqActivity.openUrl(url);
                return true;
            case 15:
                return false;
        }
    }

    @Override
    public void onPeerUpdated(ExternalCallSettingLabel preferenceItem, boolean value) {
        CreateExternalCallActivity me = (CreateExternalCallActivity) this.target;
        // Kinds 7 and 8 store the switch value, and updateSettings runs for every kind, including
        // those that change nothing.
        switch (preferenceItem.kind) {
            default:
                break;
            case 7:
                me.settings.firstSwitchOn = value;
                break;
            case 8:
                me.settings.secondSwitchOn = value;
                break;
        }
        me.updateSettings();
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @NonNull String[] stringArray, @NonNull String[] stringArray2, int unusedOverloadGuard) {
        // Ignores the extra int and runs the three-argument query, with the same null results.
        return query(uri, stringArray, stringArray2);
    }

    // No kind of this helper opens sub-menus, follows menu items, cancels an animation or hears a
    // closed peer or a message: these callbacks leave the target as it is.

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public void onStateChanged(MenuBuilder menu, androidx.appcompat.view.menu.MenuItemImpl item) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPeerClosed(ExternalCallSettingLabel preferenceItem) {
    }

    @Override
    public void onMessageReceived(WeekdayEntry message) {
    }

    /** As a table, this helper maps the rows of the groups, of the same type as the group store. */
    @Override
    public int getTableType() {
        return 7;
    }
}
