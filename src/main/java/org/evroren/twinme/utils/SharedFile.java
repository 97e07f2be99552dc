package org.evroren.twinme.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * A document that the system picker gave: its file system path when the document lies on the
 * primary shared storage ("primary:Download" is the Download folder there), else none.
 */
public final class SharedFile {

    private final Context context;
    private final Uri uri;

    public SharedFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The path, or null when the document is not on the primary storage. */
    public String getPath() {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return FileUtils.getPathFromUri(uri, context);
        }
        String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
        if (parts.length < 2 || !"primary".equalsIgnoreCase(parts[0])) {
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getPath();
        return parts[1].isEmpty() ? root : root + "/" + parts[1];
    }
}
