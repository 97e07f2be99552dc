package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Edits an image picked by the user: the source it was given, whether that source was accepted,
 * and the image read from it.
 */
public final class ImageEditor {
    public final ActionHandler handler;
    public boolean valid = true;
    public Uri uri;
    public Bitmap bitmap;

    public ImageEditor(ActionHandler handler) {
        this.handler = handler;
    }

    /**
     * Only content and file uris are read: other schemes (a web address…) are refused.
     */
    public static boolean isValidUri(Uri uri) {
        String scheme = uri.getScheme();
        return "content".equals(scheme) || "file".equals(scheme);
    }
}
