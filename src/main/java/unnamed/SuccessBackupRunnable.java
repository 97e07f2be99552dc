/*
 * Runs one of three actions on a SuccessBackupActivity, picked by the action byte. 0 opens the
 * save-document picker, and 1 shares the backup file through a chooser. Any other value copies the
 * password words to the clipboard and shows a confirmation toast.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;

import mobi.skred.app.R;

import org.evroren.twinme.ui.backupActivity.SuccessBackupActivity;
import org.evroren.twinme.ui.conversationActivity.NamedFileProvider;

public final class SuccessBackupRunnable implements Runnable {

    public final byte action;
    public final SuccessBackupActivity activity;

    public SuccessBackupRunnable(SuccessBackupActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        File file;
        Uri data;
        Intent chooserIntent;
        byte action = this.action;
        SuccessBackupActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.openSaveDocumentPicker();
                return;
            case 1:
                file = new File(activity.backupFilePath);
                // The backup file is shared as a content URI from NamedFileProvider, not a file
                // path.
                data = NamedFileProvider.provider.toUri(file, file.getName());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("application/octet-stream");
                // The receiving app gets read permission on that URI through the grant flag.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_STREAM, data);
                // A null title leaves the chooser with its default heading.
                chooserIntent = Intent.createChooser(sendIntent, null);
                activity.startActivity(chooserIntent);
                return;
            default:
                StringBuilder sb = new StringBuilder();
                Iterator it = activity.passwordWords.iterator();
                while (it.hasNext()) {
                    // Each word is followed by one space, so words a and b copy as "a b " with a
                    // trailing space.
                    sb.append(((MessageItem) it.next()).text).append(" ");
                }
                ClipboardHelper.copyText(activity, sb.toString());
                Toast toast = Toast.makeText(activity, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT);
                toast.show();
        }
    }
}
