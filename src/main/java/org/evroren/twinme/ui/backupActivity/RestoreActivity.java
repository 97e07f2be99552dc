/*
 * Screen for restoring, or only verifying, a backup file after the user pastes its twelve recovery
 * words. On creation it takes the file path, file name and verify flag from the saved state or
 * else from the launching intent, finishes at once without a path, and starts BackupService with
 * CHECK_FILE_COMPATIBILITY for that file. handleRestoreState copies a state, report and terminate
 * reason from an intent into fields, and updateUi turns them into back-button, confirm-overlay,
 * cancel-button and restart behaviour. pasteWords fills the shared word list that confirmRestore
 * checks before asking for confirmation, and onDestroy sends the service STOP or CANCEL_RESTORE
 * depending on the last known state.
 */
package org.evroren.twinme.ui.backupActivity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.services.BackupService;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import unnamed.DerivedKeyStore;
import unnamed.ActionDispatcher;
import unnamed.ChildView;
import unnamed.BackPressedListener;
import unnamed.BackupError;
import unnamed.BaseCallActivity;
import unnamed.ClickDispatcher3;
import unnamed.ConfirmView;
import unnamed.ContentDiff;
import unnamed.ContentDiffAdapter;
import unnamed.DiffItem;
import unnamed.EventReceiver;
import unnamed.FactoryProvider;
import unnamed.MessageItem;
import unnamed.RestoreReport;
import unnamed.RestoreRunnable;
import unnamed.RestoreState;
import unnamed.ScrollEnabledLayoutManager;
import unnamed.TerminateReason;
import unnamed.Theme;
import unnamed.WordsAdapter;

/**
 * The public fields below carry the screen state between onCreate, the intent handler, the paste
 * and confirm actions and updateUi; the helper objects built here are each given this activity.
 */
public class RestoreActivity extends BaseCallActivity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Set to scroll in onCreate and used as the word list's layout manager.
     */
    public ScrollEnabledLayoutManager layoutManager;
    /**
     * Required: when null in both the saved state and the intent, onCreate finishes. It is saved
     * in onSaveInstanceState so a recreated screen works on the same file.
     */
    public String backupFilePath;
    public String backupFileName;
    /**
     * Built on the first paste and reused afterwards; a pasted word is kept only if getSuggestions
     * returns a non-empty result for it.
     */
    @Nullable
    public FactoryProvider wordChecker;
    /**
     * Registered in onCreate for the BackupServiceMessage action and unregistered at the end of
     * onDestroy.
     */
    public EventReceiver backupReceiver;
    /**
     * Null until handleRestoreState first runs. updateUi treats null as not active and hides the
     * cancel button, and onDestroy then sends STOP.
     */
    @Nullable
    public RestoreState restoreState;
    /**
     * Assigned only when a TERMINATED state arrives. On TERMINATED in restore mode, updateUi
     * restarts the application only while this is null.
     */
    @Nullable
    public TerminateReason terminateReason;
    public View cancelView;
    /**
     * Adapter for the word rows; pasteWords and updateUi tell it when rows change.
     */
    public WordsAdapter wordsAdapter;
    /**
     * True only when each of the twelve word slots holds a word. pasteWords recomputes it, and
     * confirmRestore refuses to go on while it is false.
     */
    public boolean wordsComplete = false;
    /**
     * When true, INVALID_FILE, WRONG_APP and WRONG_VERSION errors get the generic error message
     * and the default dialog action.
     */
    public boolean allowUnsupported = false;
    /**
     * When false, the restore confirmation puts the more-recent-backup text in front of its
     * message.
     */
    public boolean backupIsCurrent = false;
    public int selectedIndex = -1;
    /**
     * Chooses verification over restore: it changes the title, skips the restore confirmation
     * overlay, changes how a cancel ends and the error text. It is kept across recreation.
     */
    public boolean verifyMode = false;
    /**
     * Set when a TERMINATED state arrives in verify mode.
     */
    public boolean verifyDone = false;
    /**
     * Taken from the intent only on WAIT_CONFIRM; updateUi reads its diffs to fill the
     * confirmation list.
     */
    @Nullable
    public RestoreReport restoreReport;

    /**
     * Word slots indexed 0 to 11; a null word marks an empty slot. onCreate fills twelve empty
     * slots, and each paste with usable text refills all twelve.
     */
    public final ArrayList<MessageItem> wordList = new ArrayList<>();

    @Override
    public final void onContentReady() {

        // Skips the adjustment while cancelView is still unset.
        if (cancelView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cancelView.getLayoutParams();
            // Adds bottomInset to the scaled 80px margin set in onCreate, so the button clears the
            // bottom inset; with heightRatio 1.5 and an inset of 48 the margin is 120 + 48 =
            // 168px.
            layoutParams.bottomMargin = (int) (Theme.heightRatio * 80.0F) + bottomInset;
        }
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is shown, so the display does not sleep during a
        // long restore.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        IntentFilter filter = new IntentFilter("org.evroren.device.android.twinme.BackupServiceMessage");
        backupReceiver = new EventReceiver(this, (byte) 9);
        // The receiver is registered before the early finish below, so the unregisterReceiver call
        // in onDestroy has a registration to undo. RECEIVER_NOT_EXPORTED stops other applications
        // from sending it broadcasts.
        ContextCompat.registerReceiver(getBaseContext(), backupReceiver, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent;
        // A saved state takes precedence over the launching intent, so values survive recreation
        // even if the intent is stale.
        if (savedInstanceState != null) {
            backupFilePath = savedInstanceState.getString("backupFilePath");
            backupFileName = savedInstanceState.getString("backupFileName");
            verifyMode = savedInstanceState.getBoolean("org.evroren.device.android.twinme.BackupVerifyMode");
        } else {
            intent = getIntent();
            backupFilePath = intent.getStringExtra("backupFilePath");
            backupFileName = intent.getStringExtra("backupFileName");
            verifyMode = intent.getBooleanExtra("org.evroren.device.android.twinme.BackupVerifyMode", false);
        }
        // Without a file there is nothing to restore or verify; returning here skips the service
        // request and all layout work.
        if (backupFilePath == null) {
            finish();
            return;
        }

        // The service is given the file path at once, before any words are entered.
        intent = new Intent("org.evroren.device.android.twinme.CHECK_FILE_COMPATIBILITY");
        intent.setClass(this, BackupService.class);
        intent.putExtra("org.evroren.device.android.twinme.FILE_PATH", backupFilePath);
        startService(intent);

        applyTheme(this.application);

        setContentView(R.layout.restore_activity);
        resetStatusBar();

        styleToolbar(R.id.restore_activity_tool_bar);

        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.backgroundColor);

        applyInsetsPadding(R.id.restore_activity_layout, R.id.restore_activity_tool_bar, R.id.restore_activity_background, Theme.toolbarColor, false);

        // Same screen, two titles: verification or restore.
        if (verifyMode) {
            setTitle(getString(R.string.account_view_backup_verify));
        } else {
            setTitle(getString(R.string.restore_view_title));
        }


        // Twelve empty slots give the adapter its rows before anything is pasted; the second
        // argument is the slot index.
        for (int i = 0; i < 12; i++) {
            wordList.add(new MessageItem(null, i));
        }

        findViewById(R.id.restore_activity_background).setBackgroundColor(Theme.backgroundColor);

        wordsAdapter = new WordsAdapter(this);

        layoutManager = new ScrollEnabledLayoutManager(RecyclerView.VERTICAL);
        layoutManager.scrollEnabled = true;

        RecyclerView restoreList = findViewById(R.id.restore_activity_list_view);
        restoreList.setLayoutManager(layoutManager);
        restoreList.setAdapter(wordsAdapter);
        // Nested scrolling is turned off, and a null item animator lets row refreshes redraw
        // without change animations.
        restoreList.setNestedScrollingEnabled(false);
        restoreList.setItemAnimator(null);

        restoreList.setBackgroundColor(Theme.backgroundColor);

        // Paste fills the word slots; the restore button only opens a confirmation when all twelve
        // words are present.
        findViewById(R.id.restore_activity_paste_view).setOnClickListener(view -> pasteWords());
        findViewById(R.id.restore_activity_restore_view).setOnClickListener(view -> confirmRestore());

        cancelView = findViewById(R.id.restore_activity_cancel_view);
        cancelView.setOnClickListener(new ClickDispatcher3(this, (byte) 22));
        // Hidden until updateUi sees an active state other than WAIT_CONFIRM or CANCEL.
        cancelView.setVisibility(View.GONE);

        // 11dp turned into pixels with the system density; at density 2.0 this is 22px. The eight
        // values are the x and y radii of the four corners.
        float radius = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        // Null inset and inner radii give a filled rounded rectangle tinted with the button
        // colour.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        shapeDrawable.getPaint().setColor(Theme.buttonColor);

        cancelView.setBackground(shapeDrawable);

        ViewGroup.LayoutParams layoutParams = cancelView.getLayoutParams();
        layoutParams.width = Theme.buttonWidth;
        layoutParams.height = Theme.buttonHeight;

        ViewGroup.MarginLayoutParams layoutMarginParams = (ViewGroup.MarginLayoutParams) cancelView.getLayoutParams();
        // Margin without the bottom inset; onContentReady adds the inset later. With heightRatio
        // 1.0 this is 80px.
        layoutMarginParams.bottomMargin = (int) (Theme.heightRatio * 80.0F);

        TextView cancelTextView = findViewById(R.id.restore_activity_cancel_title_view);
        cancelTextView.setTypeface(Theme.buttonFont.typeface);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.buttonFont.size);
        cancelTextView.setTextColor(Color.WHITE);

        // Registered with this activity as lifecycle owner, so the callback goes away with the
        // activity.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedListener(this, (byte) 7));
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        runOnUiThread(new RestoreRunnable(this, (byte) 2));

        Intent intent = new Intent();
        intent.setClass(this, BackupService.class);
        // With no state or a TERMINATED one the service gets STOP. Otherwise it gets
        // CANCEL_RESTORE only in restore mode, while the state is active and a cancel is not
        // already under way. An active verification sends nothing.
        if (restoreState != null && restoreState != RestoreState.TERMINATED) {
            if (!verifyMode && restoreState.isActive()) {
                if (restoreState != RestoreState.CANCEL) {
                    intent.setAction("org.evroren.device.android.twinme.CANCEL_RESTORE");
                    startService(intent);
                }
            }
        } else {
            intent.setAction("org.evroren.device.android.twinme.STOP");
            startService(intent);
        }
        // Undoes the registration made in onCreate.
        unregisterReceiver(backupReceiver);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // The same three keys that onCreate reads back on recreation.
        outState.putString("backupFilePath", backupFilePath);
        outState.putString("backupFileName", backupFileName);
        outState.putBoolean("org.evroren.device.android.twinme.BackupVerifyMode", verifyMode);
    }

    public final void handleRestoreState(@NonNull Intent intent) {

        // Replaces the state on each call; a missing extra leaves it null, which updateUi treats
        // as inactive.
        restoreState = (RestoreState) intent.getSerializableExtra("restoreState");
        if (restoreState == RestoreState.WAIT_CONFIRM) {
            // The report is only read while waiting for confirmation; other states leave the last
            // one in place.
            restoreReport = (RestoreReport) intent.getSerializableExtra("restoreReport");

        } else if (restoreState == RestoreState.TERMINATED) {
            terminateReason = (TerminateReason) intent.getSerializableExtra("terminateReason");

            // ERROR stays TERMINATED with a non-null reason, so updateUi does not restart the
            // application.
            if (terminateReason == TerminateReason.ERROR) {
                // Keep the TERMINATED state.

            } else if (terminateReason == TerminateReason.CANCEL && !verifyMode) {
                // In restore mode a cancel becomes the CANCEL state. The TERMINATED branch of
                // updateUi is skipped, and onDestroy sends the service nothing more.
                restoreState = RestoreState.CANCEL;

            } else {
                // Any other reason, including CANCEL in verify mode, stays TERMINATED.
                restoreState = RestoreState.TERMINATED;
            }
        }

        // The UI is refreshed for every state, including a null one.
        updateUi();
    }

    public final void pasteWords() {

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            // Only plain text or HTML clips are read; with any other clip the word list is left as
            // it was, but completeness is still recomputed below.
            if (clipboardManager.getPrimaryClipDescription() != null && (clipboardManager.getPrimaryClipDescription()
                    .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipboardManager.getPrimaryClipDescription()
                    .hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                if (clipboardManager.getPrimaryClip() != null) {

                    // Only the first clip item is used.
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    boolean success = true;
                    String clipboard = item.getText().toString();
                    // Splitting on a single space keeps empty strings for repeated or leading
                    // spaces, and each one takes a slot: "a  b" gives ["a", "", "b"].
                    String[] words = clipboard.split(" ");

                    // Cleared first so that the loop leaves exactly twelve entries.
                    wordList.clear();
                    if (wordChecker == null) {
                        wordChecker = new FactoryProvider(this);
                    }

                    // Words past the twelfth are ignored. Missing words leave empty slots without
                    // a toast, so ten valid words raise no error yet leave wordsComplete false.
                    for (int i = 0; i < 12; i++) {

                        if (i < words.length) {
                            if (!wordChecker.getSuggestions(words[i]).isEmpty()) {
                                wordList.add(new MessageItem(words[i], i));

                            } else {
                                wordList.add(new MessageItem(null, i));
                                // A rejected word empties its slot and triggers a single toast
                                // after the loop.
                                success = false;
                            }
                        } else {
                            wordList.add(new MessageItem(null, i));
                        }
                    }

                    if (!success) {
                        showToast(getString(R.string.restore_view_paste_error));
                    }
                }
            }
        }

        // Recomputed from the current list even when the clipboard gave nothing usable.
        wordsComplete = true;
        if (wordList != null) {
            for (MessageItem messageItem : wordList) {
                if (messageItem.word == null) {
                    wordsComplete = false;
                    break;
                }
            }
        }

        // Signals a change for the two rows that start at adapter position 1.
        wordsAdapter.notifyItemRangeChanged(1, 2);
    }

    /**
     * Only asks the service to cancel; the screen changes when a new state reaches
     * handleRestoreState.
     */
    public final void cancelRestore() {

        Intent intent = new Intent();
        intent.setClass(this, BackupService.class);
        intent.setAction("org.evroren.device.android.twinme.CANCEL_RESTORE");
        startService(intent);
    }

    public final void showError(@NonNull BackupError backupError) {

        // Darkens the status and navigation bars behind the dialog by compositing the overlay
        // colour over the toolbar colour.
        setBarColors(ColorUtils.compositeColors(Theme.overlayColor, Theme.toolbarColor), Theme.navigationBarColor);

        String message;
        // Default action for the dialog; the unsupported-file and version cases below replace it
        // with the type-1 runnable.
        RestoreRunnable runnable = new RestoreRunnable(this, (byte) 0);

        // The first matching case wins. With allowUnsupported true, WRONG_VERSION skips its own
        // case and ends in the final branch, showing the verify or restore error message.
        if (backupError == BackupError.NO_SPACE_LEFT) {
            message = getString(R.string.application_error_no_storage_space);

        } else if (backupError == BackupError.EMPTY_DATABASE) {
            message = getString(R.string.restore_view_empty_database_error);

        } else if (backupError == BackupError.INVALID_KEY) {
            message = getString(R.string.backup_view_error_words);

        } else if (backupError == BackupError.DIFFERENT_ACCOUNT) {
            message = getString(R.string.restore_view_verify_same_account);

        } else if ((backupError == BackupError.INVALID_FILE || backupError == BackupError.WRONG_APP) && !allowUnsupported) {
            message = getString(R.string.restore_view_file_not_supported);
            runnable = new RestoreRunnable(this, (byte) 1);

        } else if (backupError == BackupError.WRONG_VERSION && !allowUnsupported) {
            message = getString(R.string.restore_view_update_message);
            runnable = new RestoreRunnable(this, (byte) 1);

        } else {
            message = getString(verifyMode ? R.string.restore_view_error_message_verify_backup : R.string.restore_view_error_message);
        }
        showConfirmationDialog(R.id.restore_activity_layout, getString(R.string.deleted_account_view_warning),message, false, runnable );
    }

    public final void restartApplication() {
        // The clear-task and new-task flags make the splash screen the only activity in a fresh
        // task, with no transition animation.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(this, SplashScreenActivity.class);
        startActivity(intent);
        finish();
        // After this screen is finished, the application object is restarted.
        TwinmeApplicationImpl twinmeApplication = (TwinmeApplicationImpl) getApplication();
        twinmeApplication.restart();
    }

    /**
     * Reflects restoreState in the UI. STARTING disables the back button. WAIT_CONFIRM shows the
     * confirm overlay, but only for a restore. TERMINATED re-enables back in verify mode and
     * records that verification is done; a restore that ended well restarts the application.
     */
    public final void updateUi() {

        if (this.restoreState == RestoreState.STARTING) {
            // Back is turned off once the process starts; in verify mode the TERMINATED state
            // turns it back on.
            setupBackButton(false);

        } else if (this.restoreState == RestoreState.WAIT_CONFIRM) {
            // Verification never shows the restore confirmation overlay.
            if (!verifyMode) {
                ViewGroup layout = findViewById(R.id.restore_activity_layout);

                ConfirmView confirmView = new ConfirmView(this);
                confirmView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                confirmView.setTitle(getString(R.string.deleted_account_view_warning));
                confirmView.setConfirmTitle(getString(R.string.application_confirm));

                RestoreReport report = this.restoreReport;
                boolean isCurrent = this.backupIsCurrent;

                LinearLayoutManager contentLayoutManager = new LinearLayoutManager(confirmView.getContext(), RecyclerView.VERTICAL, false);
                ContentDiffAdapter contentAdapter = new ContentDiffAdapter(confirmView);
                RecyclerView contentView = confirmView.findViewById(R.id.backup_content_confirm_view_content_view);
                contentView.setLayoutManager(contentLayoutManager);
                contentView.setBackgroundColor(Color.TRANSPARENT);
                contentView.setAdapter(contentAdapter);

                // Four message cases come from up-to-date and current. For example, a backup that
                // is not up to date and not current shows the more-recent text, a line break, then
                // the not-up-to-date and diff texts.
                if (!report.isUpToDate()) {
                    String diffMessage = confirmView.getContext().getString(R.string.backup_view_verify_not_up_to_date)
                            + "\n\n"
                            + confirmView.getContext().getString(R.string.backup_view_content_diff_message);
                    if (isCurrent) {
                        confirmView.messageView.setText(diffMessage);
                    } else {
                        confirmView.messageView.setText(confirmView.getContext().getString(R.string.restore_view_more_recent_backup)
                                + "\n" + diffMessage);
                    }
                } else {
                    if (isCurrent) {
                        confirmView.messageView.setText(confirmView.getContext().getString(R.string.restore_view_confirm));
                    } else {
                        confirmView.messageView.setText(confirmView.getContext().getString(R.string.restore_view_more_recent_backup)
                                + "\n\n" + confirmView.getContext().getString(R.string.restore_view_confirm));
                    }
                }

                // Fill the content list: changes per category when the backup differs, totals otherwise.
                View parentView = (ConfirmView) contentAdapter.confirmView;
                ArrayList items = (ArrayList) contentAdapter.items;
                items.clear();
                boolean upToDate = report.isUpToDate();
                ContentDiff spacesDiff = report.spaces;
                ContentDiff callReceiversDiff = report.callReceivers;
                ContentDiff groupsDiff = report.groups;
                ContentDiff contactsDiff = report.contacts;
                // For each changed category: a header row (type 4), a row for each non-zero count
                // (type 5), and after deletions a note row (type 6). For example, contacts with 3
                // added, 0 updated and 1 deleted give a header, an added row of 3, a deleted row
                // of 1 and the note.
                if (!upToDate) {
                    // A profile change shows a reset notice instead of counts.
                    if (!spacesDiff.isUnchanged()) {
                        items.add(new DiffItem(4, parentView.getContext().getString(R.string.application_profile), -1, -1, -1));
                        items.add(new DiffItem(5, parentView.getContext().getString(R.string.restore_view_content_profile_reset),
                                R.drawable.generate_code, -1, Theme.accentColor));
                        items.add(new DiffItem(6, parentView.getContext().getString(R.string.restore_view_content_profile_reset_message),
                                -1, -1, -1));
                    }
                    if (!contactsDiff.isUnchanged()) {
                        items.add(new DiffItem(4, parentView.getContext().getString(R.string.contacts_view_title), -1, -1, -1));
                        if (contactsDiff.added != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_added),
                                    R.drawable.contacts_icon, contactsDiff.added, Theme.accentColor));
                        }
                        if (contactsDiff.updated != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_updated),
                                    R.drawable.action_edit, contactsDiff.updated, Theme.accentColor));
                        }
                        if (contactsDiff.deleted != 0) {
                            // Deleted rows pass -1 where the other rows pass the accent colour.
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_deleted),
                                    R.drawable.delete_item, contactsDiff.deleted, -1));
                            items.add(new DiffItem(6, parentView.getContext().getString(R.string.restore_view_content_contact_deleted_message),
                                    -1, -1, -1));
                        }
                    }
                    if (!groupsDiff.isUnchanged()) {
                        items.add(new DiffItem(4, parentView.getContext().getString(R.string.share_view_group_list), -1, -1, -1));
                        if (groupsDiff.added != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_added),
                                    R.drawable.groups_icon, groupsDiff.added, Theme.accentColor));
                        }
                        if (groupsDiff.updated != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_updated),
                                    R.drawable.action_edit, groupsDiff.updated, Theme.accentColor));
                        }
                        if (groupsDiff.deleted != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_deleted),
                                    R.drawable.delete_item, groupsDiff.deleted, -1));
                            items.add(new DiffItem(6, parentView.getContext().getString(R.string.restore_view_content_contact_deleted_message),
                                    -1, -1, -1));
                        }
                    }
                    if (!callReceiversDiff.isUnchanged()) {
                        items.add(new DiffItem(4, parentView.getContext().getString(R.string.premium_services_view_click_to_call_title),
                                -1, -1, -1));
                        if (callReceiversDiff.added != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_added),
                                    R.drawable.add_external_call, callReceiversDiff.added, Theme.accentColor));
                        }
                        if (callReceiversDiff.updated != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_updated),
                                    R.drawable.action_edit, callReceiversDiff.updated, Theme.accentColor));
                        }
                        if (callReceiversDiff.deleted != 0) {
                            items.add(new DiffItem(5, parentView.getContext().getString(R.string.backup_view_content_diff_deleted),
                                    R.drawable.delete_item, callReceiversDiff.deleted, -1));
                            items.add(new DiffItem(6, parentView.getContext().getString(R.string.restore_view_content_contact_deleted_message),
                                    -1, -1, -1));
                        }
                    }
                } else {
                    // When nothing differs, the list shows four total rows, one each for contacts,
                    // groups, call receivers and spaces.
                    items.add(new DiffItem(5, parentView.getContext().getString(R.string.contacts_view_title),
                            R.drawable.contacts_icon, contactsDiff.count, Theme.accentColor));
                    items.add(new DiffItem(5, parentView.getContext().getString(R.string.share_view_group_list),
                            R.drawable.groups_icon, groupsDiff.count, Theme.accentColor));
                    items.add(new DiffItem(5, parentView.getContext().getString(R.string.premium_services_view_click_to_call_title),
                            R.drawable.add_external_call, callReceiversDiff.count, Theme.accentColor));
                    items.add(new DiffItem(5, parentView.getContext().getString(R.string.spaces_view_title),
                            2131231732, spacesDiff.count, Theme.accentColor));
                }
                // Signals a change for every row just built.
                contentAdapter.notifyItemRangeChanged(0, items.size());

                confirmView.setObserver(new ActionDispatcher(this, confirmView, layout, (byte) 8));

                // The overlay is added on top of the restore layout and then shown.
                layout.addView(confirmView);
                confirmView.show();

                // Bars are darkened to match the overlay.
                setBarColors(ColorUtils.compositeColors(Theme.overlayColor, Theme.toolbarColor), Theme.navigationBarColor);
            }
        } else if (this.restoreState == RestoreState.TERMINATED) {
            if (verifyMode) {
                verifyDone = true;
                setupBackButton(true);
            } else if (terminateReason == null) {
                // The restored account is in place: the application starts again on it.
                restartApplication();
                // Returning skips the cancel-button and word-list refresh for a screen that is
                // being replaced.
                return;
            }
        }

        // INVISIBLE keeps the button's layout space. It is visible only for a non-null, active
        // state other than WAIT_CONFIRM or CANCEL.
        cancelView.setVisibility(this.restoreState == null || !this.restoreState.isActive() || this.restoreState == RestoreState.WAIT_CONFIRM || this.restoreState == RestoreState.CANCEL ? View.INVISIBLE : View.VISIBLE);

        // Word rows are refreshed for every state except a restart.
        wordsAdapter.refresh();
    }

    /**
     * Makes the restore password from the words; made on the first confirmation.
     */
    public DerivedKeyStore keyStore;

    /**
     * With all the words given, the restore starts once the user confirms it (ActionDispatcher 7).
     */
    public void confirmRestore() {
        // Confirmation is offered only after a paste has filled all twelve slots.
        if (!wordsComplete) {
            showToast(getString(R.string.restore_view_paste_error));
            return;
        }
        ViewGroup layout = findViewById(R.id.restore_activity_layout);
        // The confirmation sheet is laid over the restore layout, and its observer receives the
        // restore layout.
        ChildView confirmView = new ChildView(this);
        confirmView.setTitle(getString(R.string.restore_view_title));
        confirmView.setMessage(getString(R.string.application_operation_irreversible));
        confirmView.setImage(null);
        confirmView.setConfirmTitle(getString(R.string.restore_view_confirm));
        confirmView.setObserver(new ActionDispatcher(this, confirmView, layout, (byte) 7));
        layout.addView(confirmView);
        confirmView.show();
    }

    /**
     * The restore view's button: shown only while a restore runs, it cancels it.
     */
    public void onRestoreClick() {
        // Sends the same CANCEL_RESTORE request as cancelRestore, with no local state change.
        cancelRestore();
    }
}
