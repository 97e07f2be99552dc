/*
 * Puts an Android cursor or an HttpURLConnection behind DatabaseCursor, so that try-with-resources
 * can close either; the kind byte chooses how close releases it.
 */
package unnamed;

import android.database.Cursor;

import java.net.HttpURLConnection;

/**
 * Holds what a query or a request left open: kind 0 a database cursor read through
 * DatabaseCursor, kind 1 an HTTP connection that close disconnects.
 */
public final class Cursor2 implements DatabaseCursor {

    public final byte kind;
    public final Object target;

    public Cursor2(Cursor cursor, byte kind) {
        this.target = cursor;
        this.kind = kind;
    }

    public Cursor2(HttpURLConnection connection, byte kind) {
        this.target = connection;
        this.kind = kind;
    }

    @Override
    public void close() {
        // Any kind other than 1 is cast to Cursor, so the kind must match the constructor used, or
        // the cast throws ClassCastException.
        switch (kind) {
            case 1:
                ((HttpURLConnection) target).disconnect();
                return;
            default:
                ((Cursor) target).close();
        }
    }

    @Override
    public byte[] getBlob(int column) {
        // Every getter casts to Cursor, so the getters only work for a wrapped cursor.
        return ((Cursor) target).getBlob(column);
    }

    @Override
    public int getInt(int column) {
        return ((Cursor) target).getInt(column);
    }

    @Override
    public long getLong(int column) {
        return ((Cursor) target).getLong(column);
    }

    @Override
    public String getString(int column) {
        return ((Cursor) target).getString(column);
    }

    @Override
    public boolean isNull(int column) {
        return ((Cursor) target).isNull(column);
    }

    @Override
    public boolean moveToFirst() {
        return ((Cursor) target).moveToFirst();
    }

    @Override
    public boolean moveToNext() {
        // A cursor starts before its first row, so a loop on moveToNext visits every row, as
        // listConnections does.
        return ((Cursor) target).moveToNext();
    }
}
