package unnamed;

import android.database.Cursor;
import android.net.Uri;

/** Queries a content provider; the int only tells this form from the three-argument one. */
public interface CursorProvider {

    Cursor query(Uri uri, String[] projection, String[] selectionArgs, int unusedOverloadGuard);
}
