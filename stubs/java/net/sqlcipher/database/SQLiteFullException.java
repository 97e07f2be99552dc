// Stand-in for SQLCipher's SQLiteFullException (android-database-sqlcipher; its natives don't load on the JVM):
// thrown by the stand-in SQLiteDatabase in place of android.database.sqlite's own exception.
package net.sqlcipher.database;

/**
 * The database or disk is full.
 */
public class SQLiteFullException extends SQLiteException {

    public SQLiteFullException() {
    }

    public SQLiteFullException(String message) {
        super(message);
    }
}
