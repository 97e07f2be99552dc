package unnamed;

import java.io.Closeable;

import java.util.UUID;

/**
 * Rows of a database query, read column by column; UUID columns hold their text form.
 */
public interface DatabaseCursor extends Closeable {

    @Override
    void close() throws ErrorException;

    byte[] getBlob(int column);

    int getInt(int column);

    long getLong(int column);

    String getString(int column);

    boolean isNull(int column);

    boolean moveToFirst();

    boolean moveToNext();

    /**
     * The UUID stored as text in the column, or null when the column is null or not a UUID.
     */
    default UUID getUUID(int column) {

        String value = isNull(column) ? null : getString(column);
        if (value == null) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    default UUID getUuid(int column) {

        return getUUID(column);
    }
}
