/*
 * Routes many unrelated callback interfaces through one object that holds a target and a kind
 * byte. Most callbacks cast the target, unchecked, to the type they expect and act on it. The
 * methods that do several jobs (accept, supply, the two-argument onResult and run) switch on kind.
 * So the kind given at construction must match both the interface the instance is registered under
 * and the target's real type, or a ClassCastException follows. Values flow in from loaders,
 * services, players and threads and out to screens, adapters, stores and listeners. The class
 * keeps no state beyond its two final fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.transformer.Transformer;
import androidx.media3.transformer.WatchdogTimer;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.common.collect.ImmutableList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import mobi.skred.app.R;

import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.spaces.SpaceAppearanceActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;
import org.evroren.twinme.utils.FileInfo;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

public final class DispatchAdapter implements CompletionListener, ListenerSet.IterationFinishedEvent, IndexCallback,
        ResultListener, ResultCallback, SelectionListener, CancelListener, Consumer,
        ThreadUtils.BlockingOperation, WatchdogTimer.Listener, RequestResultCallback, ValueSupplier2, CompletionCallback, VideoSink {
    // Selects which of the wrapped callbacks this instance performs for its target.
    public final byte kind;
    /**
     * Object the callbacks act on. Its required type depends on kind and on which callback fires,
     * and each call casts it without a check.
     */
    public final Object target;

    public DispatchAdapter(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles a tap on a row of SpacesActivity.spaces; an index outside 0..size-1 is ignored. In
     * move-contact or move-group mode the space must pass hasPermission(3) or hasPermission(5), or
     * an alert is shown. A space with no profile is loaded with observer mode 0 or 2. A space that
     * already holds the contact or group gives an alert, and any other space is loaded with mode 1
     * or 3. Outside move modes the space is either registered as current or handed back as the
     * activity result.
     */
    @Override
    public void onSpaceSelected(int index) {
        SpacesActivity activity = (SpacesActivity) target;
        ArrayList<ProfileItem> spaces = activity.spaces;
        if (index >= 0 && index < spaces.size()) {
            Space space = spaces.get(index).space;
            if (activity.moveContact) {
                if (!space.hasPermission(3)) {
                    activity.showAlertMessage(R.id.spaces_activity_layout, activity.getString(R.string.deleted_account_view_warning), activity.getString(R.string.spaces_view_permission_not_allowed), false, null);
                    return;
                } else if (space.getProfile() == null) {
                    activity.spaceService.loadSpace(space, new SpaceActionObserver(activity, space, (byte) 0));
                    return;
                } else {
                    Profile contactSpace = activity.contact.space;
                    // When the contact has no space, any permitted space counts as a new
                    // destination.
                    if (contactSpace != null && contactSpace.id.equals(space.id)) {
                        activity.showAlertMessage(R.id.spaces_activity_layout, activity.getString(R.string.deleted_account_view_warning), activity.getString(R.string.spaces_view_move_contact_already_in_space), false, null);
                        return;
                    } else {
                        activity.spaceService.loadSpace(space, new SpaceActionObserver(activity, space, (byte) 1));
                        return;
                    }
                }
            } else if (activity.moveGroup) {
                if (!space.hasPermission(5)) {
                    activity.showAlertMessage(R.id.spaces_activity_layout, activity.getString(R.string.deleted_account_view_warning), activity.getString(R.string.spaces_view_permission_not_allowed), false, null);
                    return;
                } else if (space.getProfile() == null) {
                    activity.spaceService.loadSpace(space, new SpaceActionObserver(activity, space, (byte) 2));
                    return;
                } else {
                    Profile groupSpace = activity.group.space;
                    // As with contacts, a group with no space skips the already-there alert.
                    if (groupSpace != null && groupSpace.id.equals(space.id)) {
                        activity.showAlertMessage(R.id.spaces_activity_layout, activity.getString(R.string.deleted_account_view_warning), activity.getString(R.string.spaces_view_move_group_already_in_space), false, null);
                        return;
                    } else {
                        activity.spaceService.loadSpace(space, new SpaceActionObserver(activity, space, (byte) 3));
                        return;
                    }
                }
            } else if (activity.pickCurrentSpace) {
                activity.spaceService.registerSpace(space);
            } else {
                Intent intent = new Intent();
                // The chosen id travels in its string form under this extra key, and the screen
                // then closes with RESULT_OK.
                intent.putExtra("org.evroren.device.android.twinme.SpaceSelection", space.id.toString());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Receives one value and hands it on according to kind. Kinds 0, 1 and 2 take avatars for a
     * share adapter, a group screen and a profile screen. Kind 12 takes parsed cues for a list
     * builder, kind 19 the ready app context at start-up, and kind 22 recent conversations for
     * launcher shortcuts. Any other kind takes the avatar for a reset-conversation confirmation.
     */
    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                ShareContactAdapter adapter = (ShareContactAdapter) target;
                adapter.avatar = (Bitmap) obj;
                // Only row 0 is rebound to pick up the new avatar.
                adapter.notifyItemChanged(0);
                return;
            }
            case 1: {
                {
                    ShowGroupActivity activity = (ShowGroupActivity) target;
                    Bitmap bitmap = (Bitmap) obj;
                    activity.defaultAvatar = bitmap;
                    // A null bitmap falls back to the app's default group avatar before the view
                    // is refreshed.
                    if (bitmap == null) {
                        activity.defaultAvatar = activity.twinmeApplication.getDefaultGroupAvatar();
                    }
                    activity.updateView();
                }
                return;
            }
            case 2: {
                ShowProfileActivity activity = (ShowProfileActivity) target;
                Bitmap bitmap = (Bitmap) obj;
                activity.avatar = bitmap;
                // With a bitmap the background is cleared to transparent. With null only the
                // placeholder colour is set, and whatever image the view already had stays.
                if (bitmap != null) {
                    activity.avatarView.setImageBitmap(bitmap);
                    activity.avatarView.setBackgroundColor(Color.TRANSPARENT);
                    return;
                }
                activity.avatarView.setBackgroundColor(Theme.avatarPlaceholderColor);
                return;
            }
            case 12:
                ((ImmutableList.Builder) target).add((CuesWithTiming) obj);
                return;
            // Runs once the app context exists. The application becomes its observer, the install
            // time is recorded, feature entries and default space settings are filled in, and
            // image loaders are registered with Glide.
            case 19: {
                TwinmeApplicationImpl application = (TwinmeApplicationImpl) target;
                TwinmeContext twinmeContext = (TwinmeContext) obj;
                (application.twinmeContext = twinmeContext).observers.add(application);
                Analytics analytics = AppSettings.installDate;
                // An install date of 0 means none was stored yet. It is set to the current time in
                // whole seconds (for example 5,999 ms becomes 5) and saved.
                if (analytics.getValue() == 0) {
                    analytics.setValue(new Date().getTime() / 1000);
                    Analytics.save();
                }
                if (twinmeContext.features == null) {
                    twinmeContext.features = new HashMap<>();
                }
                twinmeContext.features.put("description", "description");
                if (twinmeContext.features == null) {
                    twinmeContext.features = new HashMap<>();
                }
                twinmeContext.features.put("capabilities", "capabilities");
                twinmeContext.notificationCenter = new AppNotificationCenter(twinmeContext, application);
                // New default settings, titled with the general appearance string, take their two
                // options from stored preferences.
                ServerConnection settings = new ServerConnection(application.getResources().getString(R.string.space_appearance_view_general_title));
                settings.primaryOption = AppSettings.defaultPrimaryOption.getBoolean();
                settings.secondaryOption = AppSettings.defaultSecondaryOption.getBoolean();
                application.getResources().getString(R.string.application_default);
                synchronized (twinmeContext) {
                    // Only install the default settings when none were stored yet.
                    TableRowId databaseId = twinmeContext.defaultSpaceSettings.databaseId;
                    // A missing row id, or an id of 0 or below, counts as not stored. An existing
                    // stored setting is never overwritten here.
                    if (databaseId == null || databaseId.id <= 0) {
                        twinmeContext.defaultSpaceSettings = settings;
                    }
                }
                com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(application);
                com.bumptech.glide.Registry registry = glide.getRegistry();
                // append puts these loaders after any already registered for the same model and
                // resource types. They cover avatars from ImageRowId, streams from MediaObject and
                // FileInfo, and bitmaps from FileInfo.
                registry.append(ImageRowId.class, Bitmap.class, new AvatarLoaderFactory(twinmeContext, (byte) 23));
                registry.append(MediaObject.class, InputStream.class, new ImageStreamLoaderFactory(twinmeContext, (byte) 28));
                registry.append(FileInfo.class, InputStream.class, new FileStreamLoaderFactory((byte) 19));
                registry.append(FileInfo.class, Bitmap.class, new FileBitmapLoaderFactory(application, (byte) 3));
                twinmeContext.addObserver(new GlideListener(glide, (byte) 18));
                return;
            }
            // Rebuilds launcher shortcuts from a map of conversations. Nothing changes when
            // shortcuts are unsupported or the map is null.
            case 22: {
                {
                    ConversationShortcuts updater = (ConversationShortcuts) target;
                    Map map = (Map) obj;
                    ConversationShortcutsImpl shortcutsImpl = (ConversationShortcutsImpl) updater;
                    TwinmeApplicationImpl t = shortcutsImpl.application;
                    if (!CommonUtils.isShortcutSupported(t) || map == null) {
                        return;
                    }
                    // With shortcuts disabled or privacy mode on, all shortcuts are removed and
                    // none are added.
                    if (AppSettings.shortcutsEnabled.getBoolean()) {
                        if (!AppSettings.privacyModeEnabled.getBoolean()) {
                            TwinmeApplicationImpl application = shortcutsImpl.application;
                            ArrayList entries = new ArrayList(map.entrySet());
                            // The entries are sorted before at most four shortcuts are taken, so
                            // the sort order decides which conversations get one. Skipped entries
                            // don't count toward the four.
                            Collections.sort(entries, new SwitchComparator((byte) 6));
                            ArrayList shortcuts = new ArrayList();
                            Iterator it = entries.iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                if (shortcuts.size() >= 4) {
                                    break;
                                }
                                ConversationEvent event = (ConversationEvent) entry.getKey();
                                if (!(event.getSubject() instanceof ContactChange)) {
                                    continue;
                                } else {
                                    ContactChange contact = (ContactChange) event.getSubject();
                                    // Contacts in a secret space, or whose capabilities carry flag
                                    // 15, get no shortcut.
                                    if ((contact.getSpace() != null && contact.getSpace().isSecret()) || contact.getCapabilities().hasFlag(15)) {
                                        continue;
                                    } else {
                                        Bitmap avatar = null;
                                        // The contact's own avatar is tried first, then the app
                                        // default if the contact uses one; otherwise the shortcut
                                        // is built with a null avatar.
                                        if (contact.getAvatar() != null) {
                                            avatar = shortcutsImpl.twinmeContext.evroren.imageService.getImage(contact.getAvatar(), 1);
                                        }
                                        if (avatar == null && contact.useDefaultAvatar()) {
                                            avatar = shortcutsImpl.application.getDefaultAvatar();
                                        }
                                        ShortcutInfoCompat shortcut = ClipboardHelper.createShortcut(application, contact, avatar, true);
                                        if (shortcut != null) {
                                            shortcuts.add(shortcut);
                                        }
                                    }
                                }
                            }
                            // All old shortcuts are removed and then replaced by the new list,
                            // which may be empty.
                            shortcutsImpl.removeAllShortcuts();
                            ShortcutManagerCompat.setDynamicShortcuts(application, shortcuts);
                            return;
                        }
                    }
                    shortcutsImpl.removeAllShortcuts();
                    return;
                }
            }
            // Any other kind shows a reset-conversation confirmation over the cleanup screen,
            // using the given bitmap as the avatar.
            default: {
                TypeCleanUpActivity activity = (TypeCleanUpActivity) target;
                Bitmap bitmap = (Bitmap) obj;
                // The message starts as the one-to-one text; for a group it becomes the admin or
                // the member variant.
                Spanned fromHtml = Html.fromHtml(activity.getString(R.string.main_view_reset_conversation_message));
                ContactInfo group = activity.group;
                if (group != null) {
                    fromHtml = group.isAdmin() ? Html.fromHtml(activity.getString(R.string.main_view_reset_group_conversation_admin_message)) : Html.fromHtml(activity.getString(R.string.main_view_reset_group_conversation_message));
                }
                ViewGroup layout = (ViewGroup) activity.findViewById(R.id.type_cleanup_activity_layout);
                ActionFrameView view = new ResetConfirmView(activity, (byte) 3);
                view.avatar = bitmap;
                // A null bitmap, or one equal to the app default avatar, marks the avatar as
                // default.
                view.isDefaultAvatar = bitmap == null || bitmap.equals(activity.twinmeApplication.getDefaultAvatar());
                view.setMessage(fromHtml.toString());
                view.setObserver(new ActionDispatcher(activity, view, layout, (byte) 23));
                layout.addView(view);
                view.show();
                // While the confirmation is up, the status bar takes the overlay colour blended
                // over the background colour.
                activity.setStatusBarColors(ColorHelper.blend(Theme.overlayColor, Theme.backgroundColor), Theme.navigationBarColor);
                return;
            }
        }
    }

    /**
     * Rebinds the holder to its current item so its view reflects the finished work.
     */
    @Override
    public void onComplete() {
        PhotoViewHolder holder = (PhotoViewHolder) target;
        holder.bind(holder.item);
    }

    /**
     * Does store work for either kind and always returns null.
     */
    @Override
    public Object supply() {
        switch (kind) {
            // Deletes all dropped-event rows and stamps the metrics upload time from the store's
            // clock in one transaction, so either both changes land or neither does.
            case 24: {
                    EventStore store = ((NetworkTask) target).eventStore;
                    SQLiteDatabase database = store.getDatabase();
                    database.beginTransaction();
                    try {
                        database.compileStatement("DELETE FROM log_event_dropped").execute();
                        // The clock value is written straight into the SQL text; for example 1234
                        // gives last_metrics_upload_ms=1234.
                        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                        database.setTransactionSuccessful();
                    } finally {
                        // endTransaction in finally commits only if setTransactionSuccessful was
                        // reached. If either statement throws, the transaction rolls back and the
                        // exception propagates.
                        database.endTransaction();
                    }
                    return null;
                }
            default: {
                    {
                        // Reads the pending request references inside a store transaction. Each
                        // one is rebuilt as a TransportContext from its backend name, extras and
                        // priority, then scheduled on the dispatcher with the arguments 1 and
                        // false.
                        Registry registry = (Registry) target;
                        Iterator<RequestRef> it = ((Iterable<RequestRef>) ((EventStore) registry.eventStore).runInTransaction(new MultiRoleHelper((byte) 24))).iterator();
                        while (it.hasNext()) {
                            RequestRef ref = it.next();
                            ((TaggedDispatcher) registry.dispatcher).schedule(TransportContext.builder().setBackendName(ref.backendName).setExtras(ref.extras).setPriority(ref.priority).build(), 1, false);
                        }
                    }
                    return null;
                }
        }
    }

    /**
     * Stores the chosen mode on the appearance screen, refreshes the preview if there is one, and
     * applies the mode app-wide only when the screen's space is the current one. With a space, the
     * mode is saved into that space's settings through the space service. Without one, the screen
     * closes with RESULT_OK instead.
     */
    @Override
    public void onDisplayModeChanged(int mode) {
        SpaceAppearanceActivity activity = (SpaceAppearanceActivity) ((TypedHolder) target).target;
        activity.displayMode = mode;
        AppearancePreviewHolder preview = activity.preview;
        if (preview != null) {
            preview.applyDisplayMode(activity.getApplicationContext(), activity.displayMode);
        }
        if (activity.space != null && activity.twinmeApplication.isCurrentSpace(activity.space.id)) {
            activity.twinmeApplication.setDisplayMode(activity.displayMode);
        }
        Space space = activity.space;
        if (space != null) {
            ServerConnection settings = space.getSettings();
            settings.setStyle(activity.space.getStyle());
            // The value stored is the text of Theme.getDisplayMode(mode), saved alongside the
            // space's current style.
            settings.putProperty("DisplayMode", "" + Theme.getDisplayMode(activity.displayMode));
            activity.spaceService.updateSpace(activity.space, settings);
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

    /**
     * Adapts a service reply (error code plus value) to the target chosen by kind. Kind 7 forwards
     * saved settings. Kinds 18, 20 and 21 check or convert the value first. Any other kind passes
     * a backup file result to a backup task.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        switch (this.kind) {
            case 7: {
                SecretSpaceSettingsService service = (SecretSpaceSettingsService) target;
                // The screen hears the saved settings on the main thread.
                service.runOnUiThread(() -> ((ChangeListener) service.listener).onChanged((ServerConnection) obj));
                return;
            }
            case 18: {
                ResultListener result = (ResultListener) target;
                Bitmap bitmap = (Bitmap) obj;
                // A success with a null bitmap is still reported as an error, and the exception
                // message carries the code.
                if (errorCode == ErrorCode.SUCCESS && bitmap != null) {
                    result.onResult(bitmap);
                } else {
                    result.onError(new Exception("Error " + errorCode));
                }
                return;
            }
            case 20: {
                PeerInfoCallback callback = (PeerInfoCallback) target;
                Profile contactEntry = (Profile) obj;
                ErrorCode success = ErrorCode.SUCCESS;
                // A failure or a null profile reports the original code with a null value.
                // Otherwise the profile is cast to PeerInfo and passed on with SUCCESS.
                if (errorCode != success || contactEntry == null) {
                    callback.onResult(errorCode, null);
                    return;
                }
                callback.onResult(success, (PeerInfo) contactEntry);
                return;
            }
            case 21: {
                TaggedListener listener = (TaggedListener) target;
                List<Profile> list = (List) obj;
                // A null list becomes an empty one, so the listener never gets null. Each profile
                // is cast to Authenticator.
                ArrayList arrayList = new ArrayList(list != null ? list.size() : 0);
                if (list != null) {
                    for (Profile profile : list) {
                        arrayList.add((Authenticator) profile);
                    }
                }
                listener.accept(arrayList);
                return;
            }
            default: {
                // The task's state is read under its lock and acted on outside it. A cancelled
                // task handles the cancel; otherwise the result is handled on the task's executor.
                BackupTask task = (BackupTask) target;
                TaskRunnable runnable = new TaskRunnable(task, errorCode, (BackupFileInfo) obj, (byte) 9);
                BackupState state;
                synchronized (task) {
                    state = task.state;
                }
                if (state == BackupState.CANCEL) {
                    task.handleCancel();
                } else {
                    task.executor.execute(runnable);
                }
            }
        }
    }

    /**
     * Called for each listener after a round of player events. The listener gets the player plus
     * the event flags wrapped as Player.Events.
     */
    @Override
    public void invoke(Object obj, FlagSet flagSet) {
        SimpleBasePlayer player = (SimpleBasePlayer) target;
        ((Player.Listener) obj).onEvents(player, new Player.Events(flagSet));
    }

    @Override
    public void onCancel() {
        // No adapter is made for a cancellation: the fragment library's own internal step that ran
        // here is left out.
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        VideoSource.c((VideoSource) target, videoFrame);
    }

    @Override
    public void onTimeout() {
        Transformer transformer = (Transformer) target;
        Transformer.b(transformer);
    }

    /**
     * Blocks the calling thread. Kind 15 waits for the target thread to end; any other kind waits
     * for the target latch to reach zero. An interrupt surfaces as InterruptedException.
     */
    @Override
    public void run() throws InterruptedException {
        switch (this.kind) {
            case 15:
                Thread thread = (Thread) target;
                thread.join();
                return;
            default:
                CountDownLatch countDownLatch = (CountDownLatch) target;
                countDownLatch.await();

        }
    }

    /**
     * A load's result is passed on to the wrapped listener.
     */
    @Override
    public void onResult(Object result) {
        ((ResultListener) target).onResult(result);
    }

    /**
     * A failed load is passed on to the wrapped listener.
     */
    @Override
    public void onError(Exception e) {
        ((ResultListener) target).onError(e);
    }
}
