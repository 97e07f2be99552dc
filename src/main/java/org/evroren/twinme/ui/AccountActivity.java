/*
 * Runs the account screen. It styles its rows and buttons from Theme and opens backups, export and
 * clean-up through AccountActivityAction kinds. It offers moving the account to another device
 * through a scanner screen, and deletes the account only after two dialogs. Deletion runs from the
 * red button's SingleClickListener to showDeleteWarning, then showFinalDeleteConfirmation, then
 * AccountService.deleteAccount, and every way out of those dialogs short of deleting re-arms the
 * listener. The service is made in onCreate after the views, is disposed in onDestroy, and reports
 * back through onAccountDeleted.
 */
package org.evroren.twinme.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;

import models.Subject;

import unnamed.AccountService;

import org.evroren.twinme.utils.ConfirmDialog;

import mobi.skred.app.R;

import unnamed.AccountActivityAction;
import unnamed.AccountDialogCallback;
import unnamed.ExpandableTextMenu;
import unnamed.Theme;
import unnamed.TwinmeActivity;

/**
 * Account screen with its backups, export and clean-up rows, migrating to another device and a
 * two-stage account deletion.
 * It observes AccountService so it can switch screens once deletion has completed.
 */
public class AccountActivity extends TwinmeActivity implements AccountService.Observer {

    /**
     * Latches on the first tap so a second tap cannot stack another delete warning. reset()
     * re-arms it when a delete dialog is cancelled, skipped or answered with the final dialog's
     * second button; a confirmed deletion leaves it latched.
     */
    private class SingleClickListener implements View.OnClickListener {
        private boolean clicked = false;

        void reset() {
            this.clicked = false;
        }

        @Override
        public void onClick(View view) {
            if (this.clicked) {
                return;
            }

            this.clicked = true;
            showDeleteWarning();
        }
    }

    private AccountService accountManager;
    private SingleClickListener clickListener;

    /** The screen's yes/no settings (asking before an action), kept by number in its preferences. */
    public class Settings {
        /**
         * A key is stored as its decimal text, so key 12 is the preference "12". apply updates the
         * in-memory value at once and writes to disk in the background.
         */
        public void setBoolean(int key, boolean value) {
            getSharedPreferences("AccountActivity", MODE_PRIVATE).edit().putBoolean(String.valueOf(key), value).apply();
        }

        /**
         * A key that was never written reads as true, so a setting counts as on until something
         * sets it false.
         */
        public boolean getBoolean(int key) {
            return getSharedPreferences("AccountActivity", MODE_PRIVATE).getBoolean(String.valueOf(key), true);
        }
    }

    // State that the screen's runnables and its menu callbacks share.
    public final Settings settings = new Settings();
    public Uri fileUri;
    public boolean restoreMode;

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();

        // Created after initViews with this activity as its observer, so the deletion result comes
        // back to onAccountDeleted.
        this.accountManager = new AccountService(this, getTwinmeContext(), this);
    }

    @Override
    protected void onDestroy() {

        // Releases the service made in onCreate before the activity's own teardown runs.
        this.accountManager.dispose();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
    private void initViews() {

        Theme.apply(this, getTwinmeApplication());

        setContentView(R.layout.account_activity);
        setupToolbar();
        setRootLayout(R.id.account_layout);
        showToolBar(true);
        showBackButton(true);
        setStatusBarColor(Theme.backgroundColor);

        setTitle(getString(R.string.application_account));

        TextView accountDescriptionTextView = findViewById(R.id.account_activity_description_text_view);
        accountDescriptionTextView.setTypeface(Theme.regularFont.typeface);
        accountDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.regularFont.size);
        accountDescriptionTextView.setTextColor(Theme.textColor);
        // The two description parts are joined with a blank line between them.
        String description = getResources().getString(R.string.account_description_part_one) + "\n\n" + getResources().getString(R.string.account_description_part_two);
        accountDescriptionTextView.setText(description);

        // Backups asks first (kind 3) until its question's Do not display turns setting 12 off, then
        // opens its screen (kind 6); export and clean-up open their screens (kinds 7 and 8).
        findViewById(R.id.account_backup_view).setOnClickListener(view -> new AccountActivityAction(this, (byte) (settings.getBoolean(12) ? 3 : 6)).run());
        findViewById(R.id.account_export_view).setOnClickListener(view -> new AccountActivityAction(this, (byte) 7).run());
        findViewById(R.id.account_cleanup_view).setOnClickListener(view -> new AccountActivityAction(this, (byte) 8).run());

        View migrationView = findViewById(R.id.account_migration_view);
        migrationView.setOnClickListener(this::onMigrationClicked);

        // Converts 11 density-independent pixels to screen pixels; at a density of 2.0 this gives
        // 22 px.
        float roundTopRadius = 11 * Resources.getSystem().getDisplayMetrics().density;
        // Eight values, an x and a y radius for each of the four corners, all equal, so every
        // corner of the migration button is rounded alike.
        float[] outerRadii = new float[]{roundTopRadius, roundTopRadius, roundTopRadius, roundTopRadius,  roundTopRadius, roundTopRadius, roundTopRadius, roundTopRadius };
        RoundRectShape roundRectShapeAccept = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawableAccept = new ShapeDrawable(roundRectShapeAccept);
        shapeDrawableAccept.getPaint().setColor(Theme.getMainColor());
        ViewCompat.setBackground(migrationView, shapeDrawableAccept);
        // The height is changed while still in onCreate, before the first layout pass, so the
        // first layout already uses it.
        migrationView.getLayoutParams().height = Theme.buttonHeight;

        TextView migrationTextView = findViewById(R.id.account_migration_text_view);
        migrationTextView.setTypeface(Theme.regularFont.typeface);
        migrationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.regularFont.size);
        migrationTextView.setTextColor(Color.WHITE);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) migrationTextView.getLayoutParams();
        marginLayoutParams.rightMargin = Theme.buttonMargin;
        marginLayoutParams.leftMargin = Theme.buttonMargin;

        View deleteView = findViewById(R.id.account_delete_view);
        deleteView.getLayoutParams().height = Theme.buttonHeight;
        // Kept in a field because the dialog callbacks must reach the same instance to reset its
        // latch.
        this.clickListener = new SingleClickListener();
        deleteView.setOnClickListener(this.clickListener);

        TextView deleteTextView = findViewById(R.id.account_delete_text_view);
        deleteTextView.setTypeface(Theme.regularFont.typeface);
        deleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.regularFont.size);
        deleteTextView.setTextColor(Color.RED);

        // Fills the progressBar field that TwinmeActivity declares.
        this.progressBar = findViewById(R.id.account_activity_progress_bar);
    }
    //
    // Private methods
    //

    private void onMigrationClicked(View view) {

        showMigrationChoice();
    }

    /**
     * Both delete dialogs share this cancel listener, so cancelling either one re-arms the delete
     * button.
     */
    private void onCancelDialog(DialogInterface dialog) {

        clickListener.reset();
    }

    private void onSkipDialog(ConfirmDialog deleteConfirmBox) {

        deleteConfirmBox.dismiss();
        clickListener.reset();
    }

    /**
     * The account is deleted and then the application is stopped. The delete button stays latched,
     * and the change of screen comes from onAccountDeleted.
     */
    private void onDeleteConfirmed(ConfirmDialog deleteConfirmBox) {

        deleteConfirmBox.dismiss();
        this.accountManager.deleteAccount();
        getTwinmeApplication().stop();
    }

    private void onRetryDialog(ConfirmDialog deleteConfirmBox) {

        deleteConfirmBox.dismiss();
        clickListener.reset();
    }

    /**
     * The first dialog is dismissed before the second is built. The first dialog's cancel listener
     * is reused here, so cancelling the final dialog also re-arms the button. Confirm deletes; the
     * other button dismisses and re-arms.
     */
    private void showFinalDeleteConfirmation(ConfirmDialog deleteConfirmBox, DialogInterface.OnCancelListener cancelListener) {

        deleteConfirmBox.dismiss();

        ConfirmDialog finalConfirmBox = new ConfirmDialog(this);
        finalConfirmBox.setOnCancelListener(cancelListener);

        String title = getString(R.string.dialog_activity_warning);
        Spanned message = Html.fromHtml(getString(R.string.account_final_confirmation_dialog_message));
        String okButtonTitle = getString(R.string.application_confirm);
        String cancelButtonTitle = getString(R.string.application_cancel);

        finalConfirmBox.setup(title, message, okButtonTitle, cancelButtonTitle, () -> onDeleteConfirmed(finalConfirmBox), () -> onRetryDialog(finalConfirmBox));
        finalConfirmBox.show();
    }

    /**
     * Cancel listener for the migration dialog, which has no latch to re-arm, so it does nothing.
     */
    private static void ignoreCancel(DialogInterface dialog) {

    }

    private void openMigrationScanner(ConfirmDialog migrationConfirmBox) {

        // The scanner screen is started first and the dialog is dismissed after it.
        Intent intent = new Intent();
        intent.setClass(this, AccountMigrationScannerActivity.class);
        startActivity(intent);

        migrationConfirmBox.dismiss();
    }

    private void showDeleteWarning() {

        DialogInterface.OnCancelListener cancelListener = this::onCancelDialog;
        ConfirmDialog deleteConfirmBox = new ConfirmDialog(this);
        deleteConfirmBox.setOnCancelListener(cancelListener);

        String title = getString(R.string.dialog_activity_warning);
        Spanned message = Html.fromHtml(getString(R.string.account_delete_confirmation_dialog_message));
        // The labels are crossed. The first slot carries the Cancel title and leads to
        // onSkipDialog, while the second slot carries Confirm and leads to the final confirmation.
        String okButtonTitle = getString(R.string.application_cancel);
        String cancelButtonTitle = getString(R.string.application_confirm);

        deleteConfirmBox.setup(title, message, okButtonTitle, cancelButtonTitle, () -> onSkipDialog(deleteConfirmBox), () -> showFinalDeleteConfirmation(deleteConfirmBox, cancelListener));
        deleteConfirmBox.show();
    }

    private void showMigrationChoice() {

        DialogInterface.OnCancelListener cancelListener = AccountActivity::ignoreCancel;
        ConfirmDialog migrationConfirmBox = new ConfirmDialog(this);
        migrationConfirmBox.setOnCancelListener(cancelListener);

        String title = getString(R.string.dialog_activity_migration_title);
        Spanned message = Html.fromHtml(getString(R.string.dialog_activity_migration_message));
        // Same crossed layout as the delete warning: the Cancel-titled slot only dismisses, and
        // the Confirm-titled slot opens the scanner.
        String okButtonTitle = getString(R.string.application_cancel);
        String cancelButtonTitle = getString(R.string.application_confirm);

        migrationConfirmBox.setup(title, message, okButtonTitle, cancelButtonTitle, migrationConfirmBox::dismiss, () -> openMigrationScanner(migrationConfirmBox));
        migrationConfirmBox.show();
    }

    /** The title and the message of each action's question, in the order of showView's actions. */
    private static final int[][] ASK_WORDS = {{R.string.backups_activity_title, R.string.account_view_backup_message}, {R.string.export_activity_title, R.string.account_view_export_message},
            {R.string.type_clean_up_activity_title, R.string.account_view_cleanup_message}, {R.string.account_view_restore, R.string.restore_view_backup_device_always_signed_in_part_three}};

    /**
     * Asks about an action (1 backups, 2 export, 3 clean-up, 4 restore) in a menu over the screen;
     * the answer goes to performAction; the second button (Do not display) also turns its setting off.
     */
    public void showView(int action, boolean updateSetting) {

        // The menu is added on top of this layout, and the callback receives the same group. The
        // action picks a row of ASK_WORDS: 1 reads row 0 and 4 reads row 3, while 0 or 5 throw
        // ArrayIndexOutOfBoundsException.
        ViewGroup viewGroup = findViewById(R.id.account_activity_layout);
        ExpandableTextMenu menu = new ExpandableTextMenu(this);
        menu.setTitle(getString(ASK_WORDS[action - 1][0]));
        menu.setMessage(getString(ASK_WORDS[action - 1][1]));
        menu.setCancelTitle(getString(R.string.application_do_not_display));
        menu.setObserver(new AccountDialogCallback(this, menu, action, updateSetting, viewGroup));
        viewGroup.addView(menu);
        menu.show();
    }

    /**
     * Opens the screen of an action: 1 backups, 2 export, 3 clean-up.
     */
    public void performAction(int action) {

        // Shifts action numbers to kinds. 1 becomes 6, the backups screen that the backups row
        // opens once asking is off. 2 becomes 7 and 3 becomes 8, the same kinds the export and
        // clean-up rows use.
        new AccountActivityAction(this, (byte) (action + 5)).run();
    }

    public void onOverlayRemoved() {

        // Puts the bars back to the theme's base and navigation bar colors after an overlay has
        // gone.
        setBarColors(Theme.baseColor, Theme.navigationBarColor);
    }

    public void openActivity(Class<?> cls) {

        // Starts the given activity class with an explicit intent.
        startActivity(new Intent(this, cls));
    }

    //
    // Override AccountService.Observer methods
    //

    @Override
    public void onAccountReady() {

    }

    @Override
    public void onAccountDeleted() {

        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK empties the current task, so DeletedAccountActivity
        // becomes its only activity and back cannot return here. NO_HISTORY drops it from the
        // history once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, DeletedAccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAvatarLoaded(Subject twincodeOutbound, Bitmap avatar) {

    }
}
