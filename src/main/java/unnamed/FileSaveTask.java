/*
 * Runs as its own thread. run streams the file into the output that the content resolver opens for
 * the picked uri. Only on failure does it post the error to the activity's main thread.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a local file to the place that the user picked, away from the main thread; a failure is
 * shown on the screen.
 */
public final class FileSaveTask extends Thread {
    public final BaseCallActivity activity;
    public final File file;
    public final Uri destination;

    public FileSaveTask(BaseCallActivity activity, File file, Uri destination) {
        this.activity = activity;
        this.file = file;
        this.destination = destination;
    }

    @Override
    public void run() {
        ErrorCode errorCode = null;
        try (InputStream input = new FileInputStream(file);
             OutputStream output = activity.getContentResolver().openOutputStream(destination)) {
            if (output == null) {
                // A resolver that gives no stream is reported like a missing file.
                throw new FileNotFoundException(destination.toString());
            }
            byte[] buffer = new byte[8192];
            int length;
            // Copies 8192 bytes at a time until read reports the end of the file.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch (FileNotFoundException exception) {
            errorCode = ErrorCode.FILE_NOT_FOUND;
        } catch (IOException exception) {
            errorCode = ErrorCode.NO_STORAGE_SPACE;
        }
        if (errorCode != null) {
            final ErrorCode error = errorCode;
            activity.runOnUiThread(() -> activity.showError(error));
        }
    }
}
