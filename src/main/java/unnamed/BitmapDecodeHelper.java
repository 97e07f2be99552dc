package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Decodes a bitmap for an image reader; a bounds-only decode gives null and fills the options.
 */
public final class BitmapDecodeHelper {

    private BitmapDecodeHelper() {
    }

    /**
     * A failed decode is logged with the reader it was for and gives null.
     */
    public static Bitmap decodeStream(InputStream stream, BitmapFactory.Options options, Object reader) {
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (IllegalArgumentException exception) {
            android.util.Log.w("BitmapDecodeHelper", "cannot decode for " + reader, exception);
            return null;
        }
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor descriptor, BitmapFactory.Options options, Object reader) {
        try {
            return BitmapFactory.decodeFileDescriptor(descriptor, null, options);
        } catch (IllegalArgumentException exception) {
            android.util.Log.w("BitmapDecodeHelper", "cannot decode for " + reader, exception);
            return null;
        }
    }
}
