/*
 * Static helpers that pass a view's receive-content calls to the platform View API (API 31 and
 * above) and convert between ContentInfoCompat and ContentInfo.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import androidx.core.view.ContentInfoCompat;

import java.util.Objects;

public abstract class ViewContentCompat {
    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ContentInfoCompat performContentReceive(View view, ContentInfoCompat contentInfoCompat) {
        ContentInfo contentInfo = contentInfoCompat.toContentInfo();
        Objects.requireNonNull(contentInfo);
        ContentInfo performReceiveContent = view.performReceiveContent(contentInfo);
        // A null result means the view consumed all of the content.
        if (performReceiveContent == null) {
            return null;
        }
        // If the view returns the same object, the caller's own compat instance comes back; any
        // other remainder is wrapped anew.
        return performReceiveContent == contentInfo ? contentInfoCompat : ContentInfoCompat.toContentInfoCompat(performReceiveContent);
    }
}
