/*
 * Runs one of several account-screen actions, picked by the kind byte given at construction, as a
 * Runnable that can be posted or called directly. Kind 0 prepares the activity's chosen file,
 * making a cache copy when needed, and hands both file descriptions to the UI thread. Kind 4
 * builds a two-button menu whose choices run this class again with kinds 2 and 5. The other kinds
 * switch the activity's shown view or open another screen, and any kind without its own case opens
 * the account-deletion screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AccountActivity;
import org.evroren.twinme.ui.accountActivity.DeleteAccountActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.backupActivity.BackupsActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.utils.FileInfo;

public final class AccountActivityAction implements Runnable {

    public final AccountActivity activity;
    public final byte kind;

    public AccountActivityAction(AccountActivity activity, byte kind) {

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0: {

                // fi always describes the original URI; fileItem below is either fi itself or its
                // cache copy, and both are passed to the follow-up task.
                FileInfo fi = new FileInfo(activity, this.activity.fileUri);
                Context applicationContext = activity.getApplicationContext();
                FileInfo fileItem;
                // Files outside the cache directory are copied before use
                if (this.activity.fileUri.getPath() != null && this.activity.fileUri.getPath().startsWith(this.activity.getApplicationContext().getCacheDir().getAbsolutePath())) {

                    fileItem = fi;
                } else {
                    fileItem = fi.copyToCache(applicationContext);
                }

                // A null result from copyToCache ends the action here, and nothing is posted to
                // the UI thread.
                if (fileItem != null) {
                    // runOnUiThread runs the follow-up task of kind 10 on the main thread,
                    // whatever thread ran this action.
                    this.activity.runOnUiThread(new CallReceiverTask(this.activity, fi, fileItem, (byte) 10));
                }

                return;
            }

            case 1: {

                this.activity.showView(4, false);
                return;
            }

            case 2: {

                this.activity.getClass();
                Intent intent = new Intent(activity, AccountMigrationScannerActivity.class);
                // The scanner activity reads its starting mode from this extra, here the
                // code-scanning mode.
                intent.putExtra("org.evroren.device.android.twinme.MigrationScannerMode", ScanType.CODE);
                activity.startActivity(intent);
                return;
            }

            case 3: {

                this.activity.showView(1, false);
                return;
            }

            case 4: {

                // Restore mode is cleared here and set again only when the menu's second button
                // runs kind 5.
                this.activity.restoreMode = false;
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.account_activity_layout);
                ExpandableTextMenu expandableTextMenu = new ExpandableTextMenu(activity);
                expandableTextMenu.setTitle(activity.getString(R.string.deleted_account_view_warning));
                expandableTextMenu.setMessage(activity.getString(R.string.restore_view_backup_device_always_signed_in_part_three));
                expandableTextMenu.setConfirmTitle(activity.getString(R.string.account_view_transfer_from_another_device));
                expandableTextMenu.setCancelTitle(activity.getString(R.string.account_view_restore));
                // The observer receives the menu and its parent, with kind 1.
                // Confirming opens the migration scanner (as kind 2), the second button enters
                // restore mode (as kind 5); once closed, the menu leaves the layout.
                AccountActivity owner = this.activity;
                expandableTextMenu.setObserver(new CallActionCallbacks() {
                    @Override
                    public void onConfirm() {
                        expandableTextMenu.dismiss();
                        new AccountActivityAction(owner, (byte) 2).run();
                    }

                    @Override
                    public void onSecond() {
                        expandableTextMenu.dismiss();
                        new AccountActivityAction(owner, (byte) 5).run();
                    }

                    @Override
                    public void onClose() {
                        expandableTextMenu.dismiss();
                    }

                    @Override
                    public void onClosed(boolean removable) {
                        // The menu leaves the layout only after closing finishes, and
                        // resetStatusBar undoes the bar colors set at the end of this case.
                        viewGroup.removeView(expandableTextMenu);
                        owner.resetStatusBar();
                    }
                });
                // The menu is attached to the activity's root layout before show() is called, and
                // onClosed later detaches it.
                viewGroup.addView(expandableTextMenu);

                expandableTextMenu.show();
                // While the menu is up, the status bar uses the overlay color composited over the
                // base color.
                this.activity.setBarColors(ColorUtils.compositeOver(Theme.overlayColor, Theme.baseColor), Theme.navigationBarColor);
                return;
            }

            case 5: {

                // The flag is set before showView(3), so the shown view can already read restore
                // mode as true.
                this.activity.restoreMode = true;
                this.activity.showView(3, false);
                return;
            }

            case 6: {

                // Kinds 6, 7 and 8 each open one screen through the activity's openActivity
                // helper.
                this.activity.openActivity(BackupsActivity.class);
                return;
            }

            case 7: {

                this.activity.openActivity(ExportActivity.class);
                return;
            }

            case 8: {

                this.activity.openActivity(TypeCleanUpActivity.class);
                return;
            }

            // Any kind outside 0 to 8, negative bytes included, lands here and opens the deletion
            // screen.
            default:
                this.activity.openActivity(DeleteAccountActivity.class);
        }
    }
}
