/*
 * Defers a call to one of two ImageAssetLoader static methods, a or b, so it can be posted and run
 * later with the loader, bitmap and format captured at construction.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.Format;
import androidx.media3.transformer.ImageAssetLoader;

public final class ImageAssetLoaderRunnable implements Runnable {
    public final byte mode;
    public final ImageAssetLoader loader;
    public final Bitmap bitmap;
    public final Format format;

    public ImageAssetLoaderRunnable(ImageAssetLoader loader, Bitmap bitmap, Format format, byte mode) {
        this.mode = mode;
        this.loader = loader;
        this.bitmap = bitmap;
        this.format = format;
    }

    @Override
    public void run() {
        byte mode = this.mode;
        Format format = this.format;
        Bitmap bitmap = this.bitmap;
        ImageAssetLoader loader = this.loader;
        switch (mode) {
            // Mode 0 calls a; every other byte value, not just 1, falls through to b.
            case 0:
                ImageAssetLoader.a(loader, bitmap, format);
                return;
            default:
                ImageAssetLoader.b(loader, bitmap, format);
                return;
        }
    }

}
