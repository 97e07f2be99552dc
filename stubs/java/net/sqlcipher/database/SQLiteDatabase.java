// Stand-in for SQLCipher's SQLiteDatabase (android-database-sqlcipher): its natives don't load on the
// JVM, so this one does the work on Android's own SQLite (android.database.sqlite, which Robolectric
// runs). The database is not encrypted: a key given to it is not applied, and SQLCipher's own
// PRAGMAs are left to SQLite, which ignores unknown ones. Only the members the app calls.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

/**
 * An open database: a wrapper over android.database.sqlite.SQLiteDatabase.
 */
public class SQLiteDatabase {

    /**
     * Makes the cursors of a query; the stand-in always uses SQLite's own.
     */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Loads SQLCipher's native libraries; Android's SQLite needs none, so this only checks the context.
     */
    public static void loadLibs(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    /**
     * Gives an Android SQLite exception as the SQLCipher exception of the same kind.
     */
    static SQLiteException translate(android.database.sqlite.SQLiteException exception) {
        SQLiteException result;
        if (exception instanceof android.database.sqlite.SQLiteFullException) {
            result = new SQLiteFullException(exception.getMessage());
        } else if (exception instanceof android.database.sqlite.SQLiteDiskIOException) {
            result = new SQLiteDiskIOException(exception.getMessage());
        } else if (exception instanceof android.database.sqlite.SQLiteDatabaseCorruptException) {
            result = new SQLiteDatabaseCorruptException(exception.getMessage());
        } else {
            result = new SQLiteException(exception.getMessage());
        }
        result.initCause(exception);
        return result;
    }

    /**
     * Runs one statement of any kind, rows that it returns are dropped.
     */
    public void rawExecSQL(String sql) {
        try (Cursor cursor = database.rawQuery(sql, null)) {
            cursor.moveToFirst();
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    public void execSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    public void execSQL(String sql, Object[] args) {
        try {
            database.execSQL(sql, args == null ? new Object[0] : args);
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    public Cursor rawQuery(String sql, String[] args) {
        try {
            return database.rawQuery(sql, args);
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    /**
     * A query whose arguments are bound as text (SQLite's column affinity converts them back).
     */
    public Cursor rawQuery(String sql, Object[] args) {
        String[] values = null;
        if (args != null) {
            values = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof byte[]) {
                    throw new IllegalArgumentException("blob argument " + i + " can't be bound as text");
                }
                values[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
        }
        return rawQuery(sql, values);
    }

    public String getPath() {
        return database.getPath();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public int getVersion() {
        return database.getVersion();
    }

    public void close() {
        database.close();
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return database.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return database.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return database.delete(table, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException exception) {
            throw translate(exception);
        }
    }
}
