// Stand-in for SQLCipher's SQLiteDiskIOException (android-database-sqlcipher; its natives don't load on the JVM):
// thrown by the stand-in SQLiteDatabase in place of android.database.sqlite's own exception.
package net.sqlcipher.database;

/**
 * An I/O error while reading or writing the database.
 */
public class SQLiteDiskIOException extends SQLiteException {

    public SQLiteDiskIOException() {
    }

    public SQLiteDiskIOException(String message) {
        super(message);
    }
}
