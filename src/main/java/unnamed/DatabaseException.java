/*
 * Unchecked SQLiteException subtype that carries only a message text.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

public final class DatabaseException extends SQLiteException {

    public DatabaseException(String message) {
        super(message);
    }
}
