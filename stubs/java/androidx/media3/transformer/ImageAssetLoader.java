// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

import android.graphics.Bitmap;

import androidx.media3.common.Format;

import java.util.ArrayList;
import java.util.List;

/** Loads an image as frames; keeps the bitmaps queued and their formats. */
public final class ImageAssetLoader {
    public final List<Bitmap> queued = new ArrayList<>();
    public Format format;

    /** Queues a decoded bitmap of the format. */
    public static void a(ImageAssetLoader loader, Bitmap bitmap, Format format) {
        loader.format = format;
        loader.queued.add(bitmap);
    }

    /** Queues the bitmap again, when the first try found no room: the format stays. */
    public static void b(ImageAssetLoader loader, Bitmap bitmap, Format format) {
        if (loader.format == null) {
            loader.format = format;
        }
        loader.queued.add(bitmap);
    }
}
