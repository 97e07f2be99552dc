// Stand-in for SQLCipher's SQLiteDatabaseHook (android-database-sqlcipher; its natives don't load on
// the JVM): the stand-in SQLiteOpenHelper calls both methods when it configures the connection.
package net.sqlcipher.database;

/**
 * Runs statements on a database before and after its key is applied.
 */
public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
