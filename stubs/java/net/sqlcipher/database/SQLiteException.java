// Stand-in for SQLCipher's SQLiteException (android-database-sqlcipher; its natives don't load on the JVM):
// thrown by the stand-in SQLiteDatabase in place of android.database.sqlite's own exception.
package net.sqlcipher.database;

/**
 * An SQLite error.
 */
public class SQLiteException extends android.database.SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String message) {
        super(message);
    }
}
