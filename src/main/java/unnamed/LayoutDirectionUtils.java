package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Helpers of the conversation's views: the layout direction of the current locale, durations and bitmaps written to the cache.
 */
public final class LayoutDirectionUtils {

    private LayoutDirectionUtils() {
    }

    public static boolean isLeftToRight() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR;
    }

    /**
     * A duration in seconds with the given pattern, e.g. "mm:ss" gives "01:05" for 65.
     */
    public static String formatDuration(int seconds, String pattern) {
        return ClipboardHelper.formatTime(seconds, pattern);
    }

    /**
     * Writes the bitmap as a PNG into the temporary directory, which is the app's cache; null when
     * it cannot be written.
     */
    public static File toCacheFile(Bitmap bitmap) {
        File file = new File(System.getProperty("java.io.tmpdir"), "image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file;
            }
        } catch (IOException exception) {
            // The file is deleted below.
        }
        file.delete();
        return null;
    }
}
