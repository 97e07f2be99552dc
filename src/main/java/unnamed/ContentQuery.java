package unnamed;

import android.database.Cursor;
import android.net.Uri;

/**
 * Queries a content provider and closes the client once done.
 */
public interface ContentQuery {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);

    void close();
}
