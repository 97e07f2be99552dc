// Stand-in for SQLCipher's SQLiteDatabaseCorruptException (android-database-sqlcipher; its natives don't load on the JVM):
// thrown by the stand-in SQLiteDatabase in place of android.database.sqlite's own exception.
package net.sqlcipher.database;

/**
 * The database file is corrupt.
 */
public class SQLiteDatabaseCorruptException extends SQLiteException {

    public SQLiteDatabaseCorruptException() {
    }

    public SQLiteDatabaseCorruptException(String message) {
        super(message);
    }
}
