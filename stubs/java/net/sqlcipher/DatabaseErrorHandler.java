// Stand-in for SQLCipher's DatabaseErrorHandler (android-database-sqlcipher; its natives don't load
// on the JVM): the stand-in SQLiteOpenHelper calls it when plain SQLite reports a corrupt database.
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Told when the database file is found corrupt.
 */
public interface DatabaseErrorHandler {

    void onDatabaseCorruption(SQLiteDatabase database);
}
