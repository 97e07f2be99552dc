/*
 * Carries the outcome of an image load as exactly one of a bitmap, a Uri or an exception, with the
 * other two null. The error form fixes sampleSize at 1; the other two forms take it from the
 * caller.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageResult {
    public final Bitmap bitmap;
    public final Exception exception;
    public final int sampleSize;
    public final Uri uri;

    public ImageResult(Bitmap bitmap, int sampleSize) {
        this.bitmap = bitmap;
        this.uri = null;
        this.exception = null;
        this.sampleSize = sampleSize;
    }

    public ImageResult(Uri uri, int sampleSize) {
        this.bitmap = null;
        this.uri = uri;
        this.exception = null;
        this.sampleSize = sampleSize;
    }

    public ImageResult(Exception exception) {
        this.bitmap = null;
        this.uri = null;
        this.exception = exception;
        this.sampleSize = 1;
    }
}
