package org.evroren.twinme.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Paths of the URIs that the pickers give.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file system path of a file URI; null for any other URI, whose path the caller can't use. */
    public static String getPathFromUri(Uri uri, Context context) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
