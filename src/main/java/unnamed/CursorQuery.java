/*
 * Runs a Cursor query on a URI with two string arrays; close ends its use.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface CursorQuery {

    Cursor query(Uri uri, String[] strings, String[] strings1);

    void close();
}
