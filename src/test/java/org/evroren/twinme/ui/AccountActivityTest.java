/*
 * Checks the account screen in Robolectric with a fixed 411 by 891 dp window, so view positions
 * can be compared. The layout tests build AccountActivity directly. The backup tests reach it as a
 * user does, through openAccount, then chain openBackups and makeBackup. A tap on Backups shows an
 * ExpandableTextMenu question, and its confirm starts BackupsActivity. New backup starts
 * BackupActivity, and the START_BACKUP service intent is handed to BackupService until a file is
 * written. No screen is started by the system here: each started intent is taken from its shadow
 * and built by hand. textIn and toolbarIn search the view tree depth first.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;
import org.evroren.twinme.services.BackupService;
import org.evroren.twinme.ui.backupActivity.BackupActivity;
import org.evroren.twinme.ui.backupActivity.BackupsActivity;
import org.evroren.twinme.ui.backupActivity.RestoreActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import unnamed.AlertView;
import unnamed.ExpandableTextMenu;

/**
 * The account screen: its toolbar's title and Back button; its description, the transfer button and the delete row one
 * under the other; the delete row asks first; the backups row asks, then a backup is made, listed and restored from its
 * row; Delete backups empties the list for good; Do not display stops the question; export and clean-up open.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Each test starts Alice's profile through this rule, directly or in openAccount, before
     * building a screen.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theDeleteRowAsksFirst() throws Exception {
        accounts.startWithProfile("Alice");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Runs the queued main-thread work so layout and posted updates are done before positions
        // are read.
        ShadowLooper.idleMainLooper();
        View description = activity.findViewById(R.id.account_activity_description_text_view);
        View migration = activity.findViewById(R.id.account_migration_view);
        View delete = activity.findViewById(R.id.account_delete_view);
        // getLocationOnScreen fills x at index 0 and y at index 1; only the y values are compared
        // below.
        int[] text = new int[2];
        int[] button = new int[2];
        int[] row = new int[2];
        description.getLocationOnScreen(text);
        migration.getLocationOnScreen(button);
        delete.getLocationOnScreen(row);
        // The views must stand one under the other. For example, a description at y=100 with
        // height 50 needs the button at y 150 or lower, and the delete row at least the button's
        // height below the button's top.
        assertTrue(description.getHeight() > 0 && button[1] >= text[1] + description.getHeight() && row[1] >= button[1] + migration.getHeight());
        // The delete row must also end within the decor view's height, so it is not pushed off the
        // bottom of the window.
        assertTrue(delete.getHeight() > 0 && row[1] + delete.getHeight() <= activity.getWindow().getDecorView().getHeight());

        Finger.tap(delete);
        // The dialog is checked only after idling, since the tap's effect may be queued on the
        // main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theToolbarSaysAccountAndItsBackButtonClosesTheScreen() throws Exception {
        accounts.startWithProfile("Alice");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The toolbar atop the screen: its shown title and its Back button.
        Toolbar toolbar = toolbarIn(activity.getWindow().getDecorView());
        TextView title = null;
        ImageButton back = null;
        // Hidden children are skipped; if several are shown, the last TextView and the last
        // ImageButton are kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            title = child instanceof TextView && child.isShown() ? (TextView) child : title;
            back = child instanceof ImageButton && child.isShown() ? (ImageButton) child : back;
        }
        // A zero-sized title would pass the text check yet not be seen, so its size is checked
        // first.
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0);
        assertEquals("Account", title.getText().toString());
        Finger.tap(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theBackupRowAsksThenMakesABackupAndExportAndCleanUpOpen() throws Exception {
        AccountActivity activity = openAccount();
        // makeBackup needs the backups screen that openBackups returns after the question is
        // confirmed.
        makeBackup(openBackups(activity));

        // Export and Clean up are found by their shown text on the account screen; each tap is
        // matched against the next started activity.
        Finger.tap(textIn(activity.getWindow().getDecorView(), "Export"));
        assertEquals(ExportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(textIn(activity.getWindow().getDecorView(), "Clean up"));
        assertEquals(TypeCleanUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aBackupMadeIsListedOnTheBackupsScreen() throws Exception {
        AccountActivity activity = openAccount();
        // The file is kept so that the row's text can be compared with its last-modified time.
        File file = new File(makeBackup(openBackups(activity)));
        // openBackups runs again for a fresh backups screen, which has to list the file just
        // written.
        ListView list = openBackups(activity).findViewById(R.id.backups_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1));
        // The row shows the file's last change as date and time, formatted as DateUtils does with
        // both flags, so the expected text follows the device's locale.
        assertEquals(DateUtils.formatDateTime(activity, file.lastModified(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME), ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aListedBackupsRowAsksThenRestoresThatBackup() throws Exception {
        AccountActivity activity = openAccount();
        String path = makeBackup(openBackups(activity));
        BackupsActivity backups = openBackups(activity);
        ListView list = backups.findViewById(R.id.backups_activity_list_view);
        // Lets the list lay out its row before the tap.
        ShadowLooper.idleMainLooper();
        Finger.tap(list.getChildAt(0));
        // Idling for one second of looper time also runs main-thread work delayed within that
        // second, not only what is due now.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup layout = backups.findViewById(R.id.backups_activity_layout);
        // The question is taken as the layout's last child, where the view just added sits.
        AlertView ask = (AlertView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Restore", ask.titleView.getText().toString());
        Finger.tap(ask.confirmView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One restore screen, of that backup's file: it has the service check the file.
        List<Intent> restores = new ArrayList<>();
        // Drains every started activity but keeps only restore screens, so exactly one restore
        // start is required; a second would make the count 2.
        for (Intent started; (started = shadowOf(backups).getNextStartedActivity()) != null; ) {
            if (RestoreActivity.class.getName().equals(started.getComponent().getClassName())) {
                restores.add(started);
            }
        }
        assertEquals(1, restores.size());
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class, restores.get(0)).setup().get();
        // Once set up, the restore screen starts the service with a compatibility check of the
        // same path that makeBackup returned.
        Intent check = shadowOf(restore).getNextStartedService();
        assertEquals("org.evroren.device.android.twinme.CHECK_FILE_COMPATIBILITY", check.getAction());
        assertEquals(path, check.getStringExtra("org.evroren.device.android.twinme.FILE_PATH"));
        // The screen is still open after starting the check.
        assertFalse(restore.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void deleteBackupsEmptiesTheListForGood() throws Exception {
        AccountActivity activity = openAccount();
        makeBackup(openBackups(activity));
        BackupsActivity backups = openBackups(activity);
        ListView list = backups.findViewById(R.id.backups_activity_list_view);
        // The list must hold the one backup before the delete, so that the empty list afterwards
        // shows a change.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1));
        Finger.tap(textIn(backups.getWindow().getDecorView(), "Delete backups"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup layout = backups.findViewById(R.id.backups_activity_layout);
        // The confirm sits on the AlertView that the Delete backups tap added as the layout's last
        // child.
        Finger.tap(((AlertView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        // The open list empties without the screen being reopened.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 0));
        // A fresh backups screen, reached through the question again, also lists nothing, so the
        // files are gone and not just hidden.
        ListView again = openBackups(activity).findViewById(R.id.backups_activity_list_view);
        ShadowLooper.idleMainLooper();
        assertEquals(0, again.getChildCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void doNotDisplayStopsTheBackupsQuestion() throws Exception {
        AccountActivity activity = openAccount();
        Finger.tap(textIn(activity.getWindow().getDecorView(), "Backups"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup layout = activity.findViewById(R.id.account_activity_layout);
        // The question's cancel is the choice that stops it, and it still leads on to the backups
        // screen.
        Finger.tap(((ExpandableTextMenu) layout.getChildAt(layout.getChildCount() - 1)).cancelView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BackupsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The child count after the first question is kept: the second tap on Backups must add no
        // question view, yet still start BackupsActivity.
        int children = layout.getChildCount();
        Finger.tap(textIn(activity.getWindow().getDecorView(), "Backups"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(children, layout.getChildCount());
        assertEquals(BackupsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The account screen, as a user reaches it: the side menu's Account row. */
    private AccountActivity openAccount() throws Exception {
        accounts.startWithProfile("Alice");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash screen's next activity is polled for; the main screen is built from it once
        // one is queued.
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        // The false argument opens the drawer without animation.
        main.rootView.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        View[] row = new View[1];
        // The row is among the last: the user scrolls down to it.
        assertTrue(TwoAccounts.await(() -> {
            // Each poll scrolls 300 px further down and searches the menu's shown views again, so
            // the row is found once it has scrolled into view.
            sideMenu.scrollBy(0, 300);
            return (row[0] = textIn(sideMenu, "Account")) != null;
        }));
        Finger.tap(row[0]);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Backups asks first, in words; Confirm opens the backups screen, its list loaded. */
    private BackupsActivity openBackups(AccountActivity activity) throws Exception {
        Finger.tap(textIn(activity.getWindow().getDecorView(), "Backups"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup layout = activity.findViewById(R.id.account_activity_layout);
        // The question is the layout's last child, added by the tap on Backups.
        ExpandableTextMenu ask = (ExpandableTextMenu) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Backups", ask.titleView.getText().toString());
        // The message is compared with the string resource, so the check follows the build's
        // translations.
        assertEquals(activity.getString(R.string.account_view_backup_message), ask.messageView.getText().toString());
        Finger.tap(ask.confirmView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackupsActivity.class.getName(), next.getComponent().getClassName());
        BackupsActivity backups = Robolectric.buildActivity(BackupsActivity.class, next).setup().get();
        // backupsLoaded is polled so that the list is filled before the caller reads it.
        assertTrue(TwoAccounts.await(() -> backups.backupsLoaded));
        return backups;
    }

    /** New backup: the backup screen writes the account's backup file; its path. */
    private static String makeBackup(BackupsActivity backups) throws Exception {
        Finger.tap(backups.findViewById(R.id.backups_activity_new_view));
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, shadowOf(backups).getNextStartedActivity()).setup().get();
        Finger.tap(backup.findViewById(R.id.backup_activity_start_view));
        // Other services may be started before the backup, so started intents are taken in order
        // until one carries the START_BACKUP action.
        Intent start = shadowOf(backup).getNextStartedService();
        while (!"org.evroren.device.android.twinme.START_BACKUP".equals(start.getAction())) {
            start = shadowOf(backup).getNextStartedService();
        }
        // BackupService is created and started with that intent, as the system would deliver it.
        Robolectric.buildService(BackupService.class, start).create().startCommand(0, 1);
        // A path alone is not enough: the wait also needs a non-empty file at it.
        assertTrue(TwoAccounts.await(() -> backup.backupFilePath != null && new File(backup.backupFilePath).length() > 0));
        // The status view must then show the success text of the string resource.
        assertEquals(backup.getString(R.string.backup_view_success), TwoAccounts.words(backup, R.id.backup_activity_status_view));
        return backup.backupFilePath;
    }

    /** The shown view with these words that the view holds, or null. */
    private static View textIn(View view, String words) {
        // contentEquals compares the words with the view's CharSequence text whether or not it
        // holds spans; only shown TextViews match.
        if (view instanceof TextView && view.isShown() && words.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition guards the cast: a view that is not a group skips the loop, and the
        // first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textIn(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first toolbar that the view holds, or null. */
    private static Toolbar toolbarIn(View view) {
        // The view itself is checked before its children, so an outer toolbar is found before any
        // nested one.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar toolbar = toolbarIn(((ViewGroup) view).getChildAt(i));
            if (toolbar != null) {
                return toolbar;
            }
        }
        return null;
    }
}
