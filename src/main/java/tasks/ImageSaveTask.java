package tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.skred.app.R;

/**
 * Copies an image (or video) file of the app into the device's pictures (or videos), away from
 * the main thread; the screen tells whether it worked.
 */
public final class ImageSaveTask extends Thread {

    private final Activity activity;
    private final File file;
    private final Uri uri;

    /**
     * The uri is the one the app shares the same file under; it gives the image's type.
     */
    public ImageSaveTask(Activity activity, File file, Uri uri) {

        this.activity = activity;
        this.file = file;
        this.uri = uri;
    }

    public void execute() {

        start();
    }

    @Override
    public void run() {

        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        String type = resolver.getType(uri);
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        // A video of the media screen goes to the device's videos.
        Uri collection = type != null && type.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int message = R.string.fullscreen_image_activity_saved;
        Uri destination = null;
        try (InputStream input = new FileInputStream(file)) {
            destination = resolver.insert(collection, values);
            if (destination == null) {
                throw new IOException("No place for " + file.getName());
            }
            try (OutputStream output = resolver.openOutputStream(destination)) {
                if (output == null) {
                    throw new IOException("Cannot write " + destination);
                }
                byte[] buffer = new byte[8192];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
            }
        } catch (IOException | RuntimeException exception) {
            // An image half written is taken out of the pictures again.
            if (destination != null) {
                resolver.delete(destination, null, null);
            }
            message = file.exists() ? R.string.application_error_no_storage_space : R.string.application_error_file_not_found;
        }
        final int result = message;
        activity.runOnUiThread(() -> Toast.makeText(activity, result, Toast.LENGTH_SHORT).show());
    }
}
