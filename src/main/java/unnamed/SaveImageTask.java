/*
 * Writes a bitmap as a PNG into the shared image collection on its own thread, then reports the
 * outcome with a toast on the screen's thread. It inserts a row first, streams the image into it,
 * and either publishes the row or deletes it. Any failure, including a refused insert, ends in the
 * generic failure message.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.skred.app.R;

/**
 * Saves a bitmap as a PNG in the shared pictures, off the main thread, and then shows the given
 * message, or the failure message when the image could not be written.
 */
public final class SaveImageTask extends Thread {

    public final Activity activity;
    public final Bitmap bitmap;
    public final int messageId;

    public SaveImageTask(Activity activity, Bitmap bitmap, int messageId) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        boolean saved = false;
        // The name ends with fourteen digits: day, month, year, hour, minute and second, so two
        // saves within one second get the same name.
        String name = "messengercode_" + new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(new Date());
        ContentValues values = new ContentValues();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        values.put(MediaStore.Images.ImageColumns.TITLE, name);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        // MediaStore dates are in seconds, hence the division of the milliseconds by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The row stays hidden from other apps until the PNG is written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        Uri fileUri = activity.getContentResolver().insert(collection, values);
        if (fileUri != null) {
            try (OutputStream outputStream = activity.getContentResolver().openOutputStream(fileUri)) {
                // A null stream or a failed compress leaves saved false, the same as an exception.
                saved = outputStream != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception exception) {
                Log.e("SaveImageTask", "Could not save the image", exception);
            }
            if (!saved) {
                // Deleting the row keeps an empty image entry out of the gallery.
                activity.getContentResolver().delete(fileUri, null, null);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                }
                // On older versions this rewrites the same values; from Q it also clears
                // IS_PENDING so the image becomes visible.
                activity.getContentResolver().update(fileUri, values, null, null);
            }
        }
        // The id is copied to a final local so the lambda can capture it; a null insert also
        // reaches here with saved false.
        final int message = saved ? messageId : R.string.application_operation_failure;
        // Toasts are made on the main thread, so the message is posted there from this worker
        // thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }
}
