/*
 * Drives the restore screen and BackupService under Robolectric. Pasted words are checked before
 * they fill the word list, and the confirmed restore starts the service with the file path and the
 * password bytes. Full round trips back up an account, restore it and replay a restart onto the
 * restored profile. Robolectric does not run started services by itself, so each test takes the
 * intent the activity started, found by startedService, and runs a fresh BackupService on it by
 * hand. The restore helper stores the screen it opened in the static restoring field, which later
 * steps of the same test read.
 */
package org.evroren.twinme.ui.backupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mobi.skred.app.R;
import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.services.BackupService;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.ActionFrameView;
import unnamed.BackupError;
import unnamed.CallManager;
import unnamed.ImageData;
import unnamed.ProfileFactory;
import unnamed.ChildView;
import unnamed.ConfirmView;
import unnamed.MessageItem;
import unnamed.RestoreResult;
import unnamed.RestoreState;
import unnamed.SlidingPanel;

/**
 * Restoring a backup: the password's words pasted are checked against the word list, a word that
 * isn't one is refused, and once all are given the confirmed restore starts with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RestoreActivityTest {

    /**
     * Rule whose startWithProfile, twinme, server and engine members the round-trip tests use to
     * make the account, inspect its server-side restore commits and restart its engine.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /**
     * Twelve words; the first test swaps the fifth, wave, for a word outside the list to make the
     * paste fail.
     */
    private static final String WORDS = "legal winner thank year wave sausage worth useful legal winner thank yellow";

    @Test
    public void restoresWithThePastedWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-byte file is enough here: this test never runs the service's file check, only the
        // pasted words and the started restore intent.
        File backup = new File(context.getCacheDir(), "account.backup");
        try (FileOutputStream output = new FileOutputStream(backup)) {
            output.write(1);
        }
        RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class, new Intent().putExtra("backupFilePath", backup.getPath())).setup().get();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // wavy is not in the word list, so the whole paste is refused: a toast shows and the fifth
        // slot (index 4) stays null.
        clipboard.setPrimaryClip(ClipData.newPlainText("words", WORDS.replace("wave", "wavy")));
        Finger.tap(activity.findViewById(R.id.restore_activity_paste_view));
        assertEquals(activity.getString(R.string.restore_view_paste_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((MessageItem) activity.wordList.get(4)).word);

        // With the list's own words the paste fills every slot, so index 4 now holds wave.
        clipboard.setPrimaryClip(ClipData.newPlainText("words", WORDS));
        Finger.tap(activity.findViewById(R.id.restore_activity_paste_view));
        assertEquals("wave", ((MessageItem) activity.wordList.get(4)).word);
        // Idling lets the RecyclerView lay out its rows before the nested word list in child 1 is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView words = ((RecyclerView) activity.findViewById(R.id.restore_activity_list_view)).getChildAt(1).findViewById(R.id.create_backup_activity_words_item_list_view);
        assertEquals(12, words.getAdapter().getItemCount());
        // Rows are numbered from one, so index 4 shows as "5. wave".
        assertEquals("5. wave", ((TextView) words.getChildAt(4).findViewById(R.id.create_backup_activity_word_item_text)).getText().toString());
        assertEquals(activity.getString(R.string.application_cancel), TwoAccounts.words(activity, R.id.restore_activity_cancel_title_view));
        // Restore opens a confirmation as the layout's last child; only its confirm button starts
        // the service.
        Finger.tap(activity.findViewById(R.id.restore_activity_restore_view));
        ViewGroup layout = activity.findViewById(R.id.restore_activity_layout);
        ChildView confirm = (ChildView) layout.getChildAt(layout.getChildCount() - 1);
        Finger.tap(confirm.confirmView);
        shadowOf(Looper.getMainLooper()).idle();

        // The activity may have started other services first, so intents are skipped until the
        // START_RESTORE one.
        Intent restore = shadowOf(activity).getNextStartedService();
        while (restore != null && !"org.evroren.device.android.twinme.START_RESTORE".equals(restore.getAction())) {
            restore = shadowOf(activity).getNextStartedService();
        }
        assertEquals(backup.getPath(), restore.getStringExtra("org.evroren.device.android.twinme.FILE_PATH"));
        // The password travels as the UTF-8 bytes of the words exactly as pasted, joined by single
        // spaces.
        assertEquals(WORDS, new String(restore.getByteArrayExtra("org.evroren.device.android.twinme.PASSWORD"), StandardCharsets.UTF_8));
    }

    @Test
    public void restoreReadsABackupMadeOnTheBackupScreen() throws Exception {
        accounts.startWithProfile("Alice");
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        Finger.tap(backup.findViewById(R.id.backup_activity_start_view));
        // The START_BACKUP intent the tap started is run on a new BackupService by hand; the
        // backup is done once the activity holds its file path.
        Robolectric.buildService(BackupService.class, startedService(backup, "START_BACKUP")).create().startCommand(0, 1);
        assertTrue(TwoAccounts.await(() -> backup.backupFilePath != null));
        assertEquals(backup.getString(R.string.backup_view_success), TwoAccounts.words(backup, R.id.backup_activity_status_view));
        String words = backup.getPasswordWords();
        assertEquals(12, words.split(" ").length);

        // The success screen follows with the backup's words; its info icon shows the panel whose
        // Save copies the backup's file to the place picked.
        Intent shown = shadowOf(backup).getNextStartedActivity();
        assertEquals(SuccessBackupActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(backup.isFinishing());
        SuccessBackupActivity success = Robolectric.buildActivity(SuccessBackupActivity.class, shown).setup().get();
        assertEquals(success.getString(R.string.backup_view_title), TwoAccounts.words(success, R.id.toolbar_title));
        RecyclerView list = success.findViewById(R.id.success_backup_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 12));
        // Rebuilds the password from the rows, in row order, to prove the success screen shows the
        // same words the backup was made with.
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The regex strips the leading number, dot and space, so "7. wave" becomes "wave".
            read.append(i > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.word_completion_item_text)).getText().toString().replaceFirst("^\\d+\\. ", ""));
        }
        assertEquals(words, read.toString());
        ViewGroup successLayout = success.findViewById(R.id.success_backup_activity_layout);
        Finger.tap(shadowOf(success).getOptionsMenu().findItem(R.id.info_action).getActionView());
        Finger.tap(((ActionFrameView) successLayout.getChildAt(successLayout.getChildCount() - 1)).confirmView);
        File copy = new File(success.getCacheDir(), "picked.backup");
        // The save picker is answered with a file URI in the cache, so the copy can be checked by
        // its length against the backup's file.
        shadowOf(success).receiveResult(shadowOf(success).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        assertTrue(TwoAccounts.await(() -> copy.length() == new File(backup.backupFilePath).length()));
        // Clears the started activities so that the later reads of the next started activity see
        // only those the restore starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Renamed after the backup: the restore gives back the backup's name.
        ImageData profile = (ImageData) accounts.twinme.core.repositoryService.listObjects(ProfileFactory.DESCRIPTOR.uuid).get(0);
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class, new Intent().putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString())).setup().get();
        // Idles for a second so the edit screen's pending work runs before the name field is
        // overwritten.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) edit.findViewById(R.id.edit_profile_activity_name_view)).setText("Alice at work");
        Finger.tap(edit.findViewById(R.id.edit_profile_activity_save_view));
        assertTrue(TwoAccounts.await(edit::isFinishing));
        // Waits until the stored profile itself carries the new name, so Alice coming back later
        // shows the restore replaced it.
        assertTrue(TwoAccounts.await(() -> "Alice at work".equals(profile.getName())));

        // Other words don't open the file; the backup's own open it, the server lists the
        // account's backups, and the restore reads the backup's account, whose credentials the
        // server checks before the user confirms the restore.
        BackupService wrong = restore(backup.backupFilePath, words.replaceFirst("^\\S+", "zoo"));
        assertTrue(TwoAccounts.await(() -> wrong.lastError != null));
        assertEquals(BackupError.INVALID_KEY, wrong.lastError);
        // The real words this time; the returned service is kept so its state, error and result
        // can be read after the commit.
        BackupService service = restore(backup.backupFilePath, words);
        CallManager backups = TwinmeApplicationImpl.getApplication(backup).twinmeContext.services.configService;
        // The restore halts at WAIT_CONFIRM on the config service's connection until the user
        // answers.
        assertTrue(TwoAccounts.await(() -> backups.connection != null && backups.connection.getState() == RestoreState.WAIT_CONFIRM));
        // The account configuration read from the backup is UTF-8 text beginning with "android",
        // the same prefix the restarted engine later signs in with.
        assertTrue(new String(backups.connection.accountConfiguration.value, StandardCharsets.UTF_8).startsWith("android"));

        // The screen shows what the backup holds (Alice's space); confirmed, the restore is
        // committed on the server, then on the device: the database restored from the backup's
        // records takes the current one's place.
        ViewGroup layout = restoring.findViewById(R.id.restore_activity_layout);
        // restoring is the screen the second restore() call opened; its confirmation becomes the
        // layout's last child once the backup's report is in.
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof ConfirmView));
        // The report counts one space, Alice's.
        assertEquals(1, restoring.restoreReport.spaces.count);
        Finger.tap(((ConfirmView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts COMMIT_RESTORE, which is run by hand like the other service intents.
        Robolectric.buildService(BackupService.class, startedService(restoring, "COMMIT_RESTORE")).create().startCommand(0, 1);
        assertTrue(TwoAccounts.await(() -> service.restoreState == RestoreState.TERMINATED));
        assertEquals(null, service.lastError);
        assertEquals(RestoreResult.SUCCESS, service.restoreResult);
        // Unlike the cancel test, which expects zero commits, the server holds exactly one here,
        // and the device has set a .bak copy of the database beside the restored one.
        assertEquals(1, accounts.server.restoreCommits.size());
        assertTrue(restoring.getDatabasePath("evroren-4.cipher.bak").exists());

        // The restore screen starts the application again (its engine's process ends, which the
        // JVM can't: its new start is played here, nothing loaded and the engine connected again);
        // the new start opens the main screen on the profile of the backup.
        Intent splash = shadowOf(restoring).getNextStartedActivity();
        assertTrue(TwoAccounts.await(restoring::isFinishing));
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // Replays a fresh process start: the engine reconnects and the repository objects, the
        // spaces, the current space and the default space id are emptied, so what the splash and
        // main screens show must be loaded anew from the restored data.
        accounts.twinme.core.connect();
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        accounts.twinme.twinmeContext.spaces.clear();
        accounts.twinme.twinmeContext.currentSpace = null;
        accounts.twinme.twinmeContext.defaultSpaceId = null;
        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        Intent next = null;
        // The splash screen may start other screens first, so it is idled in 100 ms steps for up
        // to a minute until MainActivity is started.
        long deadline = System.currentTimeMillis() + 60000;
        while ((next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The name is "Alice" again, not "Alice at work", because the backup was made before the
        // rename.
        assertEquals("Alice", main.currentSpace.getProfile().getName());
        // The engine's own new start, on new storage (the restore moved evroren.cipher aside):
        // it signs in as the restored account.
        accounts.twinme.core.stop();
        accounts.engine.shutdown();
        EvrorenImpl restarted = accounts.engine = Robolectric.buildService(EvrorenImpl.class).create().startCommand(0, 1).get();
        assertTrue(TwoAccounts.await(() -> restarted.getAuthService().getStatus().startsWith("signed in as android")));
    }

    @Test
    public void aRestoreCancelledAtItsConfirmationKeepsTheCurrentDatabase() throws Exception {
        // Cancels at the confirmation: the restore mode that is set while waiting must be cleared,
        // no commit may reach the server and no restore database may be left.
        accounts.startWithProfile("Alice");
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        Finger.tap(backup.findViewById(R.id.backup_activity_start_view));
        Robolectric.buildService(BackupService.class, startedService(backup, "START_BACKUP")).create().startCommand(0, 1);
        assertTrue(TwoAccounts.await(() -> backup.backupFilePath != null));
        restore(backup.backupFilePath, backup.getPasswordWords());
        ViewGroup layout = restoring.findViewById(R.id.restore_activity_layout);
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof ConfirmView));
        // Restore mode is on while the confirmation waits for an answer.
        assertTrue(accounts.twinme.core.restoreMode);

        Finger.tap(((ConfirmView) layout.getChildAt(layout.getChildCount() - 1)).cancelView);
        shadowOf(Looper.getMainLooper()).idle();
        // CANCEL_RESTORE is run by hand, after which the config service drops its connection.
        Robolectric.buildService(BackupService.class, startedService(restoring, "CANCEL_RESTORE")).create().startCommand(0, 1);
        CallManager backups = accounts.twinme.twinmeContext.services.configService;
        assertTrue(TwoAccounts.await(() -> backups.connection == null));
        assertFalse(accounts.twinme.core.restoreMode);
        assertEquals(0, accounts.server.restoreCommits.size());
        assertFalse(restoring.getDatabasePath("evroren-4-restore.cipher").exists());
    }

    @Test
    public void aTextFileIsNoBackup() throws Exception {
        // A plain text file run through CHECK_FILE_COMPATIBILITY ends with a sliding panel as the
        // layout's last child, whose message says the file is no backup.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "Hello, this is no backup.\n".getBytes(StandardCharsets.UTF_8));
        RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class, new Intent().putExtra("backupFilePath", text.getPath())).setup().get();
        Robolectric.buildService(BackupService.class, startedService(activity, "CHECK_FILE_COMPATIBILITY")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = activity.findViewById(R.id.restore_activity_layout);
        assertEquals("This file is not a backup of the app.", ((SlidingPanel) layout.getChildAt(layout.getChildCount() - 1)).messageView.getText().toString());
    }

    /**
     * Set by restore() to the screen it opened; tests read it after calling restore() for the
     * confirmation view, the report and the started intents, so restore() must run first.
     */
    private static RestoreActivity restoring;

    /**
     * Opens the restore screen on path, runs the file check, pastes words, taps restore and
     * confirms, then runs the START_RESTORE intent on a new service and returns that service.
     */
    private static BackupService restore(String path, String words) {
        RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class, new Intent().putExtra("backupFilePath", path)).setup().get();
        restoring = activity;
        // The backup passes the check of its file: no error shows.
        Robolectric.buildService(BackupService.class, startedService(activity, "CHECK_FILE_COMPATIBILITY")).create().startCommand(0, 1);
        // Idling lets the file check's outcome reach the screen before the words are pasted.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("words", words));
        Finger.tap(activity.findViewById(R.id.restore_activity_paste_view));
        Finger.tap(activity.findViewById(R.id.restore_activity_restore_view));
        ViewGroup layout = activity.findViewById(R.id.restore_activity_layout);
        Finger.tap(((ChildView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildService(BackupService.class, startedService(activity, "START_RESTORE")).create().startCommand(0, 1).get();
    }

    /**
     * Returns the activity's first started-service intent whose action is the app prefix plus
     * action, or null if there is none. Intents before it are taken off the queue, so a later call
     * never sees them.
     */
    private static Intent startedService(Activity activity, String action) {
        Intent intent = shadowOf(activity).getNextStartedService();
        while (intent != null && !("org.evroren.device.android.twinme." + action).equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedService();
        }
        return intent;
    }
}
