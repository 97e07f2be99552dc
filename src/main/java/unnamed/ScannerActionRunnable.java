/*
 * Runnable that performs one of three actions on the account migration scanner screen, chosen by
 * the action byte: hide the progress bar, finish the screen, or prepare the selected file.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.utils.FileInfo;

public final class ScannerActionRunnable implements Runnable {
    public final byte action;
    public final AccountMigrationScannerActivity activity;

    public ScannerActionRunnable(AccountMigrationScannerActivity activity, byte action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (action) {
            case 0:
                activity.progressBarView.setVisibility(View.GONE);
                break;

            case 1:
                activity.finish();
                break;

            // Any other action byte prepares the file. A file outside the app's cache directory is
            // first copied into the cache, and the result is then posted with the original file
            // info to a UI-thread task.
            default:
                FileInfo fileParent = new FileInfo(activity, activity.fileUri);
                Context context = activity.getApplicationContext();
                FileInfo originalFile = fileParent;

                // A null URI path counts as outside the cache, so that file is copied too.
                if (!(activity.fileUri.getPath() != null && activity.fileUri.getPath().startsWith(activity.getApplicationContext().getCacheDir().getAbsolutePath()))) {
                    originalFile = fileParent.copyToCache(context);
                }

                // If copying returned null, no task is posted.
                if (originalFile != null) {
                    activity.runOnUiThread(new CallReceiverTask(activity, fileParent, originalFile, (byte) 11));
                }
                break;
        }
    }
}
