// Stand-in for SQLCipher's SQLiteOpenHelper (android-database-sqlcipher): its natives don't load on
// the JVM, so this one opens the database with android.database.sqlite.SQLiteOpenHelper (which
// Robolectric runs) and gives the stand-in SQLiteDatabase to the subclass. The password is not
// applied: the file is plain SQLite. Only the members the app calls.
package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.DatabaseErrorHandler;

/**
 * Creates, upgrades and opens a database file for its subclass.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            SQLiteDatabaseHook hook, DatabaseErrorHandler errorHandler) {
        android.database.DatabaseErrorHandler handler = null;
        if (errorHandler != null) {
            handler = db -> errorHandler.onDatabaseCorruption(wrap(db));
        }
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version, handler) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                if (hook != null) {
                    hook.preKey(wrap(db));
                    hook.postKey(wrap(db));
                }
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.database != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    /**
     * Opens the database, creating or upgrading it first; the password is not applied.
     */
    public SQLiteDatabase getWritableDatabase(String password) {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException exception) {
            throw SQLiteDatabase.translate(exception);
        }
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase database) {
    }
}
