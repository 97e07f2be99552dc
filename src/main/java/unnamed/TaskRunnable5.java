/*
 * Runs one deferred step chosen by a byte code, on three untyped objects given at construction, so
 * callers can post work to an executor or the UI thread without a separate class per step. run()
 * switches on the code, casts first, second and third to the types that step expects, and either
 * acts on them or forwards them to a listener, observer or helper. The steps include restore
 * callbacks that move a RestoreExecutor from backup listing through decryption and authentication
 * to committing images and databases, peer-connection notifications, image loading, a bottom menu,
 * emoji font loading and stream start. Cases 14 and 27 build new instances with codes 15 and 28,
 * so a background step can hand its result to a follow-up. A code with no case, such as 22, a
 * negative value or anything above 28, runs the default branch, which starts streaming.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Timeline;
import androidx.media3.common.video.AsyncFrame;
import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.GlTextureFrame;
import androidx.media3.effect.SimpleGlFrameProcessor;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.transformer.PacketConsumerToFrameProcessorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.messaging.EnhancedIntentService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import mobi.skred.app.R;


import org.evroren.twinme.ui.InfoItemActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;
import org.evroren.twinme.utils.FileInfo;
import org.evroren.twinme.utils.MediaMetaData;
import org.webrtc.EglRenderer;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * Runnable that performs one of several deferred actions, selected by {@code action},
 * on the three objects it was created with.
 */
public final class TaskRunnable5 implements Runnable {
    /**
     * Selects the branch in run(); it is not checked, so a code that matches no case starts
     * streaming.
     */
    public final byte action;
    /**
     * What first, second and third hold depends on action; for code 5 they are an
     * ImageServiceImpl, an image UUID and an ImageRequest, and a wrong pairing only fails with
     * ClassCastException when run() casts it.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the arguments as given; action comes last here though it is the first field, and no
     * cast or null check happens until run().
     */
    public TaskRunnable5(Object first, Object second, Object third, byte action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds the emoji font configuration from the provider's context, gives it the executor and
     * starts loading, with results going to the callback through EmojiLoadForwarder.
     */
    private final void loadEmojiFont() {
        AppComponentProvider loader = (AppComponentProvider) this.first;
        FontResultCallback callback = (FontResultCallback) this.second;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
        try {
            EmojiFontConfig config = EmojiConfigFactory.create(loader.context);
            // A null config is thrown inside the try, so it takes the same failure path as any
            // other error.
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            // The executor is installed (under the metadata loader's lock) before load is called,
            // so loading work uses it.
            config.setLoadingExecutor(executor);
            config.metadataLoader.load(new EmojiLoadForwarder(callback, executor));
        } catch (Throwable e) {
            // On failure the callback gets the throwable and the executor is shut down; on success
            // the executor stays running and is handed on with the callback.
            callback.onFailed(e);
            executor.shutdown();
        }
    }

    /**
     * Opens the content URI and makes it the streamer's input, then sends a thumbnail; status 1 is
     * reported before the open and status 6 on any exception, both with zero counters.
     */
    private final void startStreaming() {
        Streamer streamer = (Streamer) this.first;
        ContentResolver contentResolver = (ContentResolver) this.second;
        Uri uri = (Uri) this.third;
        streamer.notifyStatus(0L, 0L, 0L, 1);
        try {
            InputStream inputStreamOpenInputStream = contentResolver.openInputStream(uri);
            // The check and the assignment share the streamer's lock, so when an input is already
            // set this call closes its own newly opened stream and returns without a thumbnail.
            synchronized (streamer) {
                if (streamer.input != null) {
                    if (inputStreamOpenInputStream != null) {
                        try {
                            inputStreamOpenInputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                streamer.input = inputStreamOpenInputStream;
                // The byte counter restarts at zero for the new input.
                streamer.bytesRead = 0L;
                // The new PlayerListener becomes the streamer's pending task and gets a copy of
                // the streamer's metadata.
                PlayerListener frameWriterState = new PlayerListener(streamer.streamId, streamer.video, streamer.service, null, streamer);
                streamer.pendingTask = frameWriterState;
                MediaMetaData mediaMetaData = streamer.metaData;
                // The copy's first value is 2 when the listener has video enabled and 1 otherwise;
                // the other values come from the streamer's metadata except the last, which is
                // null.
                frameWriterState.mediaMetaData = new MediaMetaData(frameWriterState.videoEnabled ? 2 : 1, mediaMetaData.title, mediaMetaData.artist, mediaMetaData.album, mediaMetaData.artwork, mediaMetaData.duration, null);
            }
            // Runs outside the lock; if it throws, the catch below reports status 6 although the
            // input is already set.
            streamer.sendThumbnail(contentResolver);
        } catch (Exception e) {
            Log.e("Streamer", "Exception ", e);
            streamer.notifyStatus(0L, 0L, 0L, 6);
        }
    }

    /**
     * Handles the reply to a backup listing: on success it may report the newest backup and then
     * runs restore step 6; otherwise it ends the restore with INTERNAL_ERROR.
     */
    private final void onBackupsListed() {
        RestoreExecutor restoreExecutor = (RestoreExecutor) this.first;
        ErrorCode errorCode = (ErrorCode) this.second;
        List list = (List) this.third;
        ErrorCode errorCode2 = ErrorCode.SUCCESS;
        // An empty list, or one returned while backupHeaderInfo is null, skips the report but
        // still runs step 6.
        if (errorCode == errorCode2 && list != null) {
            if (!list.isEmpty() && restoreExecutor.backupHeaderInfo != null) {
                // Select the most recent backup.
                Iterator it = list.iterator();
                BackupInfo backupInfo = null;
                long j = Long.MIN_VALUE;
                while (it.hasNext()) {
                    BackupInfo backupInfo2 = (BackupInfo) it.next();
                    // The first entry is always taken, and a later one replaces it only with a
                    // strictly greater date; with dates 5, 9, 9 the second entry wins, so ties
                    // keep the earlier one in list order.
                    if (backupInfo == null || j < backupInfo2.date) {
                        backupInfo = backupInfo2;
                        j = backupInfo2.date;
                    }
                }
                restoreExecutor.observer.onBackupInfo(restoreExecutor.backupHeaderInfo, backupInfo.name, backupInfo.date);
            }
            restoreExecutor.runStep(new RestoreStep(restoreExecutor, (byte) 6));
        } else {
            Log.e("RestoreExecutor", "Error while getting backups: " + errorCode);
            restoreExecutor.onError(BackupError.INTERNAL_ERROR, errorCode);
        }
    }

    /**
     * Handles one twincode-factory deletion reply and advances through twincodesToDelete.
     */
    private final void onTwincodeDeleted() {
        RestoreExecutor restoreExecutor = (RestoreExecutor) this.first;
        ErrorCode errorCode = (ErrorCode) this.second;
        TwincodeIds twincodeIds = (TwincodeIds) this.third;
        ErrorCode errorCode2 = ErrorCode.SUCCESS;
        if (errorCode != errorCode2) {
            Log.e("RestoreExecutor", "Error deleting twincodeFactory " + twincodeIds.twincodeFactoryId + ": " + errorCode);
        }
        // When offline the entry stays in twincodesToDelete and no next deletion is started.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            return;
        }
        // Other failures record the factory id as failed, but the entry is still dropped and
        // deletion goes on, so one failure does not stop the rest.
        if (errorCode != errorCode2) {
            restoreExecutor.failedTwincodes.add(twincodeIds.twincodeFactoryId);
        }
        restoreExecutor.twincodesToDelete.remove(twincodeIds);
        restoreExecutor.deleteNextTwincode();
    }

    /**
     * Decrypts the backup stream with the received key, checks the schema id, restores the account
     * configuration and starts authentication; each failure ends in onRestoreError with its own
     * BackupError.
     */
    private final void onBackupFileInfo() {
        RestoreExecutor restoreExecutor = (RestoreExecutor) this.first;
        ErrorCode errorCode = (ErrorCode) this.second;
        BackupFileInfo backupFileInfo = (BackupFileInfo) this.third;
        BackupError backupError = BackupError.INVALID_FILE;
        BackupError backupError2 = BackupError.INVALID_KEY;
        BackupError backupError3 = BackupError.KEY_GEN_FAILED;
        BackupError backupError4 = BackupError.INTERNAL_ERROR;
        ErrorCode errorCode2 = ErrorCode.LIBRARY_ERROR;
        ErrorCode errorCode3 = ErrorCode.DECRYPT_ERROR;
        // A failed key lookup or a null result counts as KEY_GEN_FAILED and keeps the received
        // error code.
        if (errorCode != ErrorCode.SUCCESS || backupFileInfo == null) {
            restoreExecutor.onRestoreError(backupError3, errorCode);
            return;
        }
        BackupHeaderInfo backupHeaderInfo = restoreExecutor.backupHeaderInfo;
        if (backupHeaderInfo == null) {
            restoreExecutor.onRestoreError(backupError4, errorCode2);
            return;
        }
        // Reports the header with a null name and -1 as the date, since this path has no listed
        // backup.
        restoreExecutor.observer.onBackupInfo(backupHeaderInfo, null, -1L);
        // The state changes before the stream checks, so the errors below occur in
        // RESTORE_ACCOUNT.
        restoreExecutor.setState(RestoreState.RESTORE_ACCOUNT);
        if (restoreExecutor.inputStream == null) {
            restoreExecutor.onRestoreError(BackupError.IO_ERROR, errorCode2);
            return;
        }
        // The field is overwritten with the decrypted stream before the null check, so after a
        // decryption failure it holds null.
        DecryptInputStream decryptedStream = restoreExecutor.evroren.cryptoService.decryptStream(restoreExecutor.inputStream, backupFileInfo.key);
        restoreExecutor.inputStream = decryptedStream;
        if (decryptedStream == null) {
            restoreExecutor.onRestoreError(backupError3, errorCode3);
            return;
        }
        // The decoder wraps the decrypted stream and is stored on the executor, and the serializer
        // below reads through that field.
        ProtocolHelper protocolHelper = new ProtocolHelper(decryptedStream);
        restoreExecutor.decoder = protocolHelper;
        BackupHeaderInfo backupHeaderInfo2 = restoreExecutor.backupHeaderInfo;
        if (backupHeaderInfo2 == null) {
            Log.e("RestoreExecutor", "No BackupHeaderInfo");
            restoreExecutor.onRestoreError(backupError4, errorCode2);
            return;
        }
        try {
            // The first UUID read must be the AccountSecuredConfiguration schema id; a mismatch or
            // a read error is reported as INVALID_KEY with DECRYPT_ERROR.
            UUID uuid = protocolHelper.readUUID();
            if (!uuid.equals(AccountSecuredConfigurationSerializer.SCHEMA_ID)) {
                Log.e("RestoreExecutor", "Expected AccountSecuredConfiguration schema ID but got: " + uuid);
                restoreExecutor.onRestoreError(backupError2, errorCode3);
                return;
            }
        } catch (Throwable th2) {
            Log.e("RestoreExecutor", "Error occurred while restoring account configuration", th2);
            restoreExecutor.onRestoreError(backupError2, errorCode3);
            return;
        }
        AccountSecuredConfiguration accountSecuredConfiguration;
        try {
            // A null result or an exception here is reported as INVALID_FILE, unlike the schema
            // check above.
            accountSecuredConfiguration = (AccountSecuredConfiguration) new AccountSecuredConfigurationSerializer(((AndroidCore) restoreExecutor.evroren).preferencesManager).restore(restoreExecutor.decoder, false);
            if (accountSecuredConfiguration == null) {
                Log.e("RestoreExecutor", "Couldn't restore AccountSecuredConfiguration");
                restoreExecutor.onRestoreError(backupError, errorCode3);
                return;
            }
            restoreExecutor.accountConfiguration = accountSecuredConfiguration;
        } catch (Throwable th) {
            Log.e("RestoreExecutor", "Error occurred while restoring account configuration", th);
            restoreExecutor.onRestoreError(backupError, errorCode3);
            return;
        }
        Boolean bool = restoreExecutor.configuredOverride;
        // configuredOverride, when set, takes precedence over the account service's own
        // isConfigured answer.
        restoreExecutor.configured = bool != null ? bool.booleanValue() : restoreExecutor.evroren.accountService.isConfigured(restoreExecutor.accountConfiguration);
        // The result continues in RestoreCallback with code 2; authentication uses the authKey
        // from the backup header.
        restoreExecutor.evroren.accountService.authenticate(accountSecuredConfiguration, backupHeaderInfo2.authKey, new RestoreCallback(restoreExecutor, (byte) 2));
    }

    /**
     * Handles the server's commit reply: it moves restored images and databases into place, saves
     * the commit id and starts syncing objects, or retries authentication when offline.
     */
    private final void onRestoreCommitted() {
        RestoreExecutor restoreExecutor = (RestoreExecutor) this.first;
        ErrorCode errorCode = (ErrorCode) this.second;
        Integer num = (Integer) this.third;
        ErrorCode errorCode2 = ErrorCode.SUCCESS;
        // Success needs a non-null commit id, which is unboxed and stored below.
        if (errorCode == errorCode2 && num != null) {
            // The state is checked and changed under the executor's lock, so only a restore still
            // in SERVER_COMMIT goes on to LOCAL_COMMIT; a restore ended in the meantime drops the
            // result.
            synchronized (restoreExecutor) {
                if (restoreExecutor.getState() != RestoreState.SERVER_COMMIT) {
                    Log.w("RestoreExecutor", "Restore terminated while committing, ignoring commit result");
                    return;
                }
                restoreExecutor.setState(RestoreState.LOCAL_COMMIT);
            }
            AccountSecuredConfiguration accountSecuredConfiguration = restoreExecutor.accountConfiguration;
            if (accountSecuredConfiguration == null) {
                Log.e("RestoreExecutor", "Error while committing restore: no SecuredAccountConfiguration");
                restoreExecutor.onError(BackupError.INTERNAL_ERROR, ErrorCode.LIBRARY_ERROR);
                return;
            }

            // Move the restored images in place of the current ones.
            ImageServiceImpl imageService = restoreExecutor.evroren.imageService;
            File restoredImagesDir = imageService.restoredImagesDir;
            File imagesDir = imageService.imagesDir;
            File imageStore = imageService.localImageDirectory;
            File restoredImageStore = imageService.restoredImageStore;
            // Starts as SUCCESS; each break done keeps it, and each break failed falls through to
            // set NO_STORAGE_SPACE.
            ErrorCode errorCodeB = errorCode2;
            done:
            {
                failed:
                {
                    // When a restored image store exists it replaces the current one: the old one
                    // is deleted, the parent is created if missing, then the store is renamed.
                    if (restoredImageStore.exists()) {
                        if (imageStore.exists() && !FileUtils.deleteRecursively(imageStore)) {
                            Log.e("ImageServiceImpl", "Could not delete " + imageStore);
                            break failed;
                        }
                        File parentFile = imageStore.getParentFile();
                        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                            Log.e("ImageServiceImpl", "Could not create " + parentFile);
                            break failed;
                        }
                        if (!restoredImageStore.renameTo(imageStore)) {
                            Log.e("ImageServiceImpl", "Could not move " + restoredImageStore + " to " + imageStore);
                            break failed;
                        }
                    }
                    // listFiles returns null when the directory is missing or unreadable; that
                    // case and an empty one both just remove the directory and count as success.
                    File[] files = restoredImagesDir.listFiles();
                    if (files == null || files.length == 0) {
                        FileUtils.deleteRecursively(restoredImagesDir);
                        break done;
                    }
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        // Each file replaces any entry of the same name in imagesDir; the first
                        // failed rename stops the loop, leaving the files not yet moved in
                        // restoredImagesDir.
                        for (File source : files) {
                            File target = new File(imagesDir, source.getName());
                            FileUtils.deleteRecursively(target);
                            if (!source.renameTo(target)) {
                                Log.e("ImageServiceImpl", "Could not move " + source + " to " + target);
                                break failed;
                            }
                        }
                        FileUtils.deleteRecursively(restoredImagesDir);
                        break done;
                    }
                    // Reached only when imagesDir neither exists nor can be created.
                    Log.e("ImageServiceImpl", "Could not create " + imagesDir);
                }
                errorCodeB = ErrorCode.NO_STORAGE_SPACE;
            }
            if (errorCodeB != ErrorCode.SUCCESS) {
                Log.e("RestoreExecutor", "Error while committing restored images");
                restoreExecutor.onError(BackupError.IO_ERROR, ErrorCode.NO_STORAGE_SPACE);
                return;
            }

            AndroidCore activityRef = (AndroidCore) restoreExecutor.evroren;
            // Databases are swapped only in restore mode; otherwise the warning is followed by a
            // DATABASE_ERROR.
            if (activityRef.restoreMode) {
                // The database is closed and services are reset before any file rename.
                activityRef.closeDatabase();
                activityRef.resetServices();
                String[] databaseNames = AndroidCore.DATABASE_NAMES;
                // The first three names are checked; each existing database is renamed to name.bak
                // and a missing one is skipped, while a failed rename rolls back and ends with
                // DATABASE_ERROR.
                for (int i = 0; i < 3; i++) {
                    String str = databaseNames[i];
                    if (activityRef.context.getDatabasePath(str).exists() && !activityRef.renameDatabase(str, str + ".bak")) {
                        activityRef.rollbackDatabases();
                        Log.e("RestoreExecutor", "Could not move restored DB to main DB");
                        restoreExecutor.onError(BackupError.IO_ERROR, ErrorCode.DATABASE_ERROR);
                        return;
                    }
                }
                // Renames the restored file to the main name; if that fails, the branch ends in
                // the rollback after this block.
                if (activityRef.renameDatabase("evroren-4-restore.cipher", "evroren-4.cipher")) {
                    // The flags are cleared before opening; if the open fails, restoreMode is set
                    // back to true and the databases are rolled back.
                    activityRef.databaseConfig.restoring = false;
                    activityRef.restoreMode = false;
                    try {
                        activityRef.openDatabase();
                    } catch (DatabaseException e) {
                        Log.e("AndroidEvrorenImpl", "Could not open the restored database", e);
                        activityRef.closeDatabase();
                        activityRef.restoreMode = true;
                        activityRef.rollbackDatabases();
                        Log.e("RestoreExecutor", "Could not move restored DB to main DB");
                        restoreExecutor.onError(BackupError.IO_ERROR, ErrorCode.DATABASE_ERROR);
                        return;
                    }
                    // Services are reset again and the account configuration is reloaded so they
                    // work from the newly opened database.
                    activityRef.resetServices();
                    restoreExecutor.evroren.accountService.reloadConfiguration();
                    // The account service that keeps the account configuration and the restore's commit id.
                    ActionHandler actionHandler = restoreExecutor.evroren.listController;
                    int intValue = num;
                    ConfigurationStore configurationStore = actionHandler.configurationStore;
                    AbstractEvrorenImpl evrorenBase = actionHandler.evroren;
                    ServiceConfiguration serviceConfiguration = actionHandler.configuration;
                    // Only an AccountServiceConfiguration can hold the commit: a stored
                    // configuration is built from the restored secured configuration, given the
                    // server's commit id and saved.
                    if (serviceConfiguration instanceof AccountServiceConfiguration) {
                        AndroidCore core = (AndroidCore) evrorenBase;
                        StoredAccountConfiguration storedConfiguration = StoredAccountConfiguration.create(core.buffer, configurationStore, (AccountServiceConfiguration) serviceConfiguration, accountSecuredConfiguration);
                        storedConfiguration.commitId = intValue;
                        storedConfiguration.save(core.buffer, configurationStore);
                        restoreExecutor.setState(RestoreState.SYNCING_OBJECTS);
                        // A missing restoreContent reports failure to the observer, yet
                        // syncObjects is still called below.
                        if (restoreExecutor.restoreContent == null) {
                            Log.e("RestoreExecutor", "mRestoreContent is null");
                            restoreExecutor.observer.onFailure(BackupError.INTERNAL_ERROR, ErrorCode.LIBRARY_ERROR);
                        } else {
                            // The three lists are cleared first so a repeated commit does not add
                            // to earlier entries.
                            restoreExecutor.twincodesToDelete.clear();
                            restoreExecutor.matchedObjects.clear();
                            restoreExecutor.otherObjects.clear();
                            ArrayList twincodesToDelete = restoreExecutor.twincodesToDelete;
                            RestoreContent restoreContent = restoreExecutor.restoreContent;
                            // The twincode lists from every map value are flattened into one list
                            // and queued for deletion.
                            ArrayList twincodes = new ArrayList<>();
                            for (List values : (Collection<List>) restoreContent.twincodes.values()) {
                                twincodes.addAll(values);
                            }
                            twincodesToDelete.addAll(twincodes);
                            RestoreContent restoreContent2 = restoreExecutor.restoreContent;
                            ArrayList objectIds = new ArrayList<>();
                            for (List values : (Collection<List>) restoreContent2.objectIds.values()) {
                                objectIds.addAll(values);
                            }
                            // Each stored object with a connection goes to matchedObjects when its
                            // connection id is among the restored ids and to otherObjects
                            // otherwise; with ids A and B, objects connected to A and C and one
                            // with no connection give one match, one other and one skipped.
                            for (ContactEntry object : (List<ContactEntry>) restoreExecutor.evroren.repositoryService.listObjects(restoreExecutor.schemaId)) {
                                if (object.getConnection() != null) {
                                    if (objectIds.contains(object.getConnection().getId())) {
                                        restoreExecutor.matchedObjects.add(object);
                                        continue;
                                    }
                                    restoreExecutor.otherObjects.add(object);
                                }
                            }
                        }
                        restoreExecutor.syncObjects();
                        return;
                    }
                    // Reports the mismatch and returns without calling onError.
                    ErrorReporter.report("AccountServiceImpl's serviceConfiguration is not an AccountServiceConfiguration");
                    return;
                }
                activityRef.rollbackDatabases();
            } else {
                Log.w("AndroidEvrorenImpl", "Not it restore mode, ignoring commit DB request");
            }
            // Reached when not in restore mode or when renaming the restored database failed after
            // rollback.
            Log.e("RestoreExecutor", "Could not move restored DB to main DB");
            restoreExecutor.onError(BackupError.IO_ERROR, ErrorCode.DATABASE_ERROR);
        } else {
            Log.e("RestoreExecutor", "Error while committing restore: " + errorCode);
            // Offline errors retry authentication while the count taken before decrementing is
            // above zero; with retryCount 2 there are two retries and the third offline reply
            // reaches onError, leaving the count at -1.
            if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                if (restoreExecutor.accountConfiguration != null && restoreExecutor.backupHeaderInfo != null) {
                    int i = restoreExecutor.retryCount;
                    restoreExecutor.retryCount = i - 1;
                    if (i > 0) {
                        // The connection is reset before authenticating again, and the next reply
                        // arrives through RestoreCallback with code 3.
                        restoreExecutor.evroren.accountService.resetConnection();
                        ActionHandler actionHandler = restoreExecutor.evroren.accountService;
                        AccountSecuredConfiguration accountSecuredConfiguration2 = restoreExecutor.accountConfiguration;
                        BackupHeaderInfo backupHeaderInfo = restoreExecutor.backupHeaderInfo;
                        actionHandler.authenticate(accountSecuredConfiguration2, backupHeaderInfo.authKey, new RestoreCallback(restoreExecutor, (byte) 3));
                        return;
                    }
                } else {
                    Log.e("RestoreExecutor", "Missing data to retry auth: mAccountConfiguration=" + restoreExecutor.accountConfiguration + ", mBackupHeaderInfo=" + restoreExecutor.backupHeaderInfo);
                }
            }
            restoreExecutor.onError(BackupError.INTERNAL_ERROR, errorCode);
        }
    }

    /**
     * Builds a bottom panel for the backup menu, adds it over the main activity's content and sets
     * the bar colors to match.
     */
    private final void showBackupMenu() {
        final MainActivity mainActivity = (MainActivity) this.first;
        FileInfo fileInfo = (FileInfo) this.second;
        FileInfo fileInfo2 = (FileInfo) this.third;
        // The list shows the third FileInfo's name, while the second FileInfo goes only to the
        // panel observer.
        final String str = fileInfo2.name;
        final CollapsiblePanel panel = new CollapsiblePanel(mainActivity, null);
        panel.lastY = 0;
        panel.deltaY = 0;
        panel.opened = false;
        panel.closing = false;
        LayoutInflater layoutInflater = (LayoutInflater) mainActivity.getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.menu_backup_view, panel, true);
        View overlayView = panel.findViewById(R.id.menu_backup_view_overlay_view);
        panel.overlayView = overlayView;
        int overlayColor = Theme.overlayColor;
        overlayView.setBackgroundColor(overlayColor);
        // The overlay starts fully transparent, and a tap on it runs PanelAction code 3.
        panel.overlayView.setAlpha(0.0f);
        panel.overlayView.setOnClickListener(new PanelAction(panel, (byte) 3));
        View actionView = panel.findViewById(R.id.menu_backup_view_action_view);
        panel.actionView = actionView;
        // The action view starts at the display height, below the visible area.
        actionView.setY(Theme.displayHeight);
        // The radii array lists x and y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners get the 40 dp radius; at density 2.0 that is 80
        // pixels.
        float radius = Resources.getSystem().getDisplayMetrics().density * 40.0f;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f}, null, null));
        shapeDrawable.getPaint().setColor(Theme.menuBackgroundColor);
        panel.actionView.setBackground(shapeDrawable);
        final View slideMarkView = panel.findViewById(R.id.menu_backup_view_slide_mark_view);
        ViewGroup.LayoutParams layoutParams = slideMarkView.getLayoutParams();
        layoutParams.width = Theme.slideMarkWidth;
        layoutParams.height = Theme.slideMarkHeight;
        GradientDrawable gradientDrawable = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, gradientDrawable, 0);
        slideMarkView.setBackground(gradientDrawable);
        // A corner radius of half the mark's height gives the slide mark fully rounded ends; the
        // helper returns the view's layout params, used here as margin params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.slideMarkHeight / 2.0f, Resources.getSystem().getDisplayMetrics().density, gradientDrawable, slideMarkView);
        marginLayoutParams.topMargin = Theme.slideMarkTopMargin;
        // The 40-unit bottom margin is scaled by the theme's height ratio.
        marginLayoutParams.bottomMargin = (int) (Theme.heightRatio * 40.0f);
        // List items get the selected file name and report through PanelAction code 1.
        ListAdapter2 adapter = new ListAdapter2(mainActivity, str, new PanelAction(panel, (byte) 1));
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity, 1, false);
        RecyclerView recyclerView = (RecyclerView) panel.findViewById(R.id.menu_backup_view_list_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // The panel observer is a DeferredAction with code 17 that holds the activity, panel,
        // second FileInfo and name.
        panel.setObserver(new DeferredAction(mainActivity, panel, fileInfo, str, (byte) 17));
        mainActivity.contentLayout.addView(panel);
        // The open and closing flags are reset again once the panel is attached.
        panel.opened = false;
        panel.closing = false;
        // A GlobalLayoutDispatcher with code 0 is called on the action view's layout passes.
        panel.actionView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(panel, (byte) 0));
        mainActivity.setStatusBarColor(Theme.menuBackgroundColor);
        mainActivity.setBarColors(ColorHelper.blend(overlayColor, Theme.shadowColor), Theme.menuBackgroundColor);
    }

    /**
     * Applies an invitation lookup result to the subscription screen, if one is still attached.
     */
    private final void onInvitationChecked() {
        InvitationSubscriptionController controller = (InvitationSubscriptionController) this.first;
        ErrorCode errorCode = (ErrorCode) this.second;
        EventValue eventValue = (EventValue) this.third;
        AcceptInvitationSubscriptionActivity acceptInvitationSubscriptionActivity = controller.activity;
        if (acceptInvitationSubscriptionActivity != null) {
            // The invitation is stored even when the lookup failed.
            acceptInvitationSubscriptionActivity.invitation = eventValue;
            // An error, or a missing invitation, name or twincode, shows the incorrect-contact
            // message with ActivityTask code 1 as its follow-up.
            if (errorCode != ErrorCode.SUCCESS || eventValue == null || eventValue.name == null || eventValue.twincode == null) {
                acceptInvitationSubscriptionActivity.showMessage(acceptInvitationSubscriptionActivity.getString(R.string.accept_invitation_view_incorrect_contact_information), new ActivityTask(acceptInvitationSubscriptionActivity, (byte) 1));
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts the fields for its own step; codes 18 to 21 are the restore callbacks
        // above.
        switch (this.action) {
            case 0:
                // Forwards the renderer, latch and frame listener unchanged.
                EglRenderer.b((EglRenderer) this.first, (CountDownLatch) this.second, (EglRenderer.FrameListener) this.third);
                return;
            case 1:
                loadEmojiFont();
                return;
            case 2:
                // Forwards the service, intent and completion source unchanged.
                EnhancedIntentService.a((EnhancedIntentService) this.first, (Intent) this.second, (TaskCompletionSource) this.third);
                return;
            case 3:
                ((InvitationDispatcher) this.first).dispatchInvitation((ConversationEvent) this.second, (InvitationDescriptor) this.third);
                return;
            case 4:
                ((InvitationDispatcher) this.first).dispatchUpdate((ConversationEvent) this.second, null, ((UpdateEvent) this.third).value);
                return;
            case 5: {
                ImageServiceImpl imageService = (ImageServiceImpl) this.first;
                UUID imageId = (UUID) this.second;
                ImageRequest request = (ImageRequest) this.third;
                // Deletes the image, then drops the request from both the pending and the active
                // collections.
                imageService.deleteImage(imageId);
                imageService.pendingRequests.remove(request);
                imageService.activeRequests.remove(request);
                return;
            }
            case 6: {
                InfoItemController controller = (InfoItemController) this.first;
                Descriptor descriptor = (Descriptor) this.second;
                Map properties = (Map) this.third;
                InfoItemActivity activity = controller.activity;
                // With no activity nothing happens; the activity maps the descriptor to its item,
                // and a null descriptor closes it.
                if (activity != null) {
                    activity.onGetDescriptor(descriptor, properties);
                }
                return;
            }
            case 7:
                onInvitationChecked();
                return;
            case 8:
                showBackupMenu();
                return;
            case 9:
                ((ContactObserver) this.first).onGetContact((ErrorCode) this.second, (Contact) this.third);
                return;
            case 10: {
                UpdateNotifier notifier = (UpdateNotifier) this.first;
                UpdatedObject updatedObject = (UpdatedObject) this.second;
                UpdateDetails details = (UpdateDetails) this.third;
                UpdateListener listener = notifier.listener;
                // A notifier with no listener drops the update.
                if (listener != null) {
                    listener.onUpdate(updatedObject, details);
                }
                return;
            }
            case 11:
                // Forwards the adapter, frame and fence unchanged.
                PacketConsumerToFrameProcessorAdapter.m((PacketConsumerToFrameProcessorAdapter) this.first, (AsyncFrame) this.second, (SyncFenceWrapper) this.third);
                return;
            case 12: {
                PeerConnectionHolder wrapper = (PeerConnectionHolder) this.first;
                PeerConnectionObserver observer = (PeerConnectionObserver) this.second;
                PeerEvent event = (PeerEvent) this.third;
                // Relays the event with the holder's connection id, and case 13 passes describe's
                // result to the callback with the same id.
                observer.onEvent(wrapper.connectionId, event);
                return;
            }
            case 13: {
                PeerConnectionHolder wrapper = (PeerConnectionHolder) this.first;
                ((PeerInfoCallback) this.second).onPeerInfo(wrapper.describe((PeerInfoRequest) this.third), wrapper.connectionId);
                return;
            }
            case 14: {
                PeerConnectionHolder wrapper = (PeerConnectionHolder) this.first;
                SessionInfo sessionInfo = (SessionInfo) this.second;
                SessionDescription sessionDescription = (SessionDescription) this.third;
                // Does nothing once the holder is terminated; otherwise it stores the session info
                // and sets startTime only on the first call, while it is still 0.
                if (!wrapper.terminated) {
                    PeerConnection peerConnection = wrapper.peerConnection;
                    wrapper.sessionInfo = sessionInfo;
                    if (wrapper.startTime == 0L) {
                        wrapper.startTime = SystemClock.elapsedRealtime();
                    }
                    if (peerConnection == null) {
                        // Keep the description until the peer connection exists.
                        wrapper.pendingDescription = sessionDescription;
                    } else if (peerConnection.signalingState() != PeerConnection.SignalingState.STABLE) {
                        SessionDescription description = PeerConnectionHolder.prepareRemoteDescription(sessionDescription);
                        peerConnection.setRemoteDescription(wrapper.sdpObserver, description);
                    }
                    // Media is prepared once, guarded by mediaReady.
                    if (!wrapper.mediaReady) {
                        wrapper.prepareMedia();
                    }
                    PeerConnectionObserver observer = wrapper.observer;
                    if (observer != null) {
                        // The observer is told through case 15 on the holder's executor rather
                        // than on this thread.
                        wrapper.executor.execute(new TaskRunnable5(wrapper, observer, sessionInfo, (byte) 15));
                    }
                }
                return;
            }
            case 15: {
                PeerConnectionHolder wrapper = (PeerConnectionHolder) this.first;
                PeerConnectionObserver observer = (PeerConnectionObserver) this.second;
                SessionInfo sessionInfo = (SessionInfo) this.third;
                // Cases 15 to 17 relay session info, a message or a track with the holder's
                // connection id.
                observer.onSessionInfo(wrapper.connectionId, sessionInfo);
                return;
            }
            case 16: {
                PeerConnectionHolder wrapper = (PeerConnectionHolder) this.first;
                PeerConnectionObserver observer = (PeerConnectionObserver) this.second;
                String message = (String) this.third;
                observer.onMessage(wrapper.connectionId, message);
                return;
            }
            case 17: {
                PeerConnectionHolder wrapper = (PeerConnectionHolder) this.first;
                PeerConnectionObserver observer = (PeerConnectionObserver) this.second;
                MediaStreamTrack track = (MediaStreamTrack) this.third;
                observer.onTrack(wrapper.connectionId, track);
                return;
            }
            case 18:
                onRestoreCommitted();
                return;
            case 19:
                onBackupFileInfo();
                return;
            case 20:
                onTwincodeDeleted();
                return;
            case 21:
                onBackupsListed();
                return;
            case 23:
                ((ServerSideAdInsertionMediaSource) this.first).setAdPlaybackStates((ImmutableMap) this.third, (Timeline) this.second);
                return;
            case 24:
                ((ContactListener) this.first).onGetContact((ErrorCode) this.second, (Contact) this.third);
                return;
            case 25:
                ((BitmapLoadCallback) this.first).onResult((ErrorCode) this.second, (Contact) this.third);
                return;
            case 26:
                // Forwards the list, frame and processor unchanged.
                SimpleGlFrameProcessor.m((List) this.first, (GlTextureFrame) this.second, (SimpleGlFrameProcessor) this.third);
                return;
            case 27: {
                BaseService service = (ConversationPresenterHolder) this.first;
                ImageServiceImpl imageService = (ImageServiceImpl) this.second;
                ImageId imageId = (ImageId) this.third;
                // Loads the bitmap off the UI thread with 2 as the second argument; a null bitmap
                // means no update is posted.
                Bitmap bitmap = imageService.getBitmap(imageId.id, 2);
                if (bitmap != null) {
                    // The result goes back on the UI thread as case 28.
                    service.postOnUiThread(new TaskRunnable5(service, imageId, bitmap, (byte) 28));
                }
                return;
            }
            case 28: {
                ConversationPresenterHolder service = (ConversationPresenterHolder) this.first;
                ImageId imageId = (ImageId) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                ConversationAppearanceActivity activity = (ConversationAppearanceActivity) service.activity;
                // A closed activity skips the update; otherwise the bitmap becomes the background,
                // keyed by a reference with a null first part and the image id.
                if (activity != null) {
                    activity.setBackgroundBitmap(new ConversationItemRef(null, imageId.id), bitmap);
                }
                return;
            }
            default:
                // Reached for any code without its own case.
                startStreaming();
                return;
        }
    }
}
