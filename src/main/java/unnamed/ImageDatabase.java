/*
 * Keeps one row per stored image in the image table and answers lookups by uuid or by row id.
 * Every query and write runs inside a try. An exception, including the NullPointerException of a
 * null uuid, goes to errorReporter, and the method returns null (deleteImage returns nothing).
 * Each write opens its own session, commits it just before returning and closes it through
 * try-with-resources. Bit 1 of flags marks an image made on this device, and loadImage turns it
 * into an ImageKind.
 */
package unnamed;

import android.content.ContentValues;

import java.util.UUID;

/**
 * The image table: one row per image, with its uuid, origin flags, thumbnail and upload progress.
 */
public final class ImageDatabase extends ImageStore {

    /**
     * Receives every exception that the methods below catch, since their callers only see a null
     * result.
     */
    public final ErrorHandler errorReporter;

    public ImageDatabase(ErrorHandler errorReporter, DatabaseConnection connection) {
        super(errorReporter, connection);
        this.errorReporter = errorReporter;
    }

    @Override
    public void onCreate(Transaction transaction) {
        // IF NOT EXISTS lets this run again on an existing database, which onUpgrade relies on.
        // Because uuid is UNIQUE NOT NULL, a uuid names at most one row.
        transaction.execSQL("CREATE TABLE IF NOT EXISTS image (id INTEGER PRIMARY KEY, uuid TEXT UNIQUE NOT NULL, flags INTEGER, creationDate INTEGER, copiedFrom INTEGER, thumbnail BLOB, imageSHAs BLOB, uploadRemain1 INTEGER, uploadRemain2 INTEGER)");
    }

    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {
        // Any version change only makes sure the table exists: an existing table keeps its columns
        // and rows, and nothing is migrated.
        onCreate(transaction);
    }

    public Transaction openTransaction() {
        // The caller owns the returned session, while the methods below close theirs with
        // try-with-resources.
        return openSession();
    }

    /**
     * The row of the image with the uuid, or null when there is none or it can't be read.
     */
    public ConversationItemRef findImage(UUID uuid) {
        try {
            // queryLong gives null when no row matches, which becomes a null result rather than an
            // error.
            Long id = this.schema.database.queryLong("SELECT id FROM image WHERE uuid=?", new String[]{uuid.toString()});
            return id == null ? null : new ConversationItemRef(new ImageRowId(id), uuid);
        } catch (Exception exception) {
            this.errorReporter.report(exception);
            return null;
        }
    }

    /**
     * The uuid of the image row, or null.
     */
    public UUID findUuid(long id) {
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT uuid FROM image WHERE id=?", new String[]{Long.toString(id)})) {
            // Stored text that is not a uuid makes UUID.fromString throw, and that exception is
            // reported and gives null.
            return cursor.moveToFirst() ? UUID.fromString(cursor.getString(0)) : null;
        } catch (Exception exception) {
            this.errorReporter.report(exception);
            return null;
        }
    }

    /**
     * The stored thumbnail of the image row, or null.
     */
    public byte[] loadThumbnail(long id) {
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT thumbnail FROM image WHERE id=?", new String[]{Long.toString(id)})) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } catch (Exception exception) {
            this.errorReporter.report(exception);
            return null;
        }
    }

    /**
     * A new image row; copiedFrom is the row it copies, or null.
     */
    public ConversationItemRef insertImage(UUID uuid, byte[] thumbnail, Long copiedFrom) {
        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("uuid", uuid.toString());
            values.put("creationDate", System.currentTimeMillis());
            // flags is not written here, so the new row does not carry the local bit.
            values.put("thumbnail", thumbnail);
            values.put("copiedFrom", copiedFrom);
            long id = transaction.insert("image", values);
            // The commit comes last, so if insert throws, the session closes uncommitted and the
            // caller gets null.
            transaction.commit();
            return new ConversationItemRef(new ImageRowId(id), uuid);
        } catch (Exception exception) {
            this.errorReporter.report(exception);
            return null;
        }
    }

    /**
     * A new image row restored from a backup; a local image has flag 1.
     */
    public ConversationItemRef createImage(UUID uuid, boolean local, byte[] thumbnail, byte[] imageSHAs, long uploadRemain1, long uploadRemain2) {
        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("uuid", uuid.toString());
            // For example, local true stores flags 1, which loadImage reads back as LOCALE, and
            // false stores 0, which it reads as REMOTE.
            values.put("flags", local ? 1 : 0);
            values.put("creationDate", System.currentTimeMillis());
            values.put("thumbnail", thumbnail);
            values.put("imageSHAs", imageSHAs);
            values.put("uploadRemain1", uploadRemain1);
            values.put("uploadRemain2", uploadRemain2);
            long id = transaction.insert("image", values);
            transaction.commit();
            return new ConversationItemRef(new ImageRowId(id), uuid);
        } catch (Exception exception) {
            this.errorReporter.report(exception);
            return null;
        }
    }

    /**
     * The image row: its uuid (resource), thumbnail (secondary) and kind (tertiary); null when there is none.
     */
    public LoadState loadImage(ImageRowId image) {
        try (Cursor2 cursor = this.schema.database.rawQueryUnchecked("SELECT uuid, flags, thumbnail FROM image WHERE id=?", new String[]{Long.toString(image.id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only bit 1 counts: flags 3 gives LOCALE and flags 2 gives REMOTE.
            ImageKind kind = (cursor.getInt(1) & 1) != 0 ? ImageKind.LOCALE : ImageKind.REMOTE;
            return new LoadState(kind, cursor.getUUID(0), null, cursor.getBlob(2), (byte) 0);
        } catch (Exception exception) {
            this.errorReporter.report(exception);
            return null;
        }
    }

    public void deleteImage(UUID uuid) {
        try (Transaction transaction = openSession()) {
            // Only the row is removed here; ImageServiceImpl.deleteImage deletes the image's files
            // afterwards. An unknown uuid deletes nothing.
            transaction.delete("image", "uuid=?", new String[]{uuid.toString()});
            transaction.commit();
        } catch (Exception exception) {
            this.errorReporter.report(exception);
        }
    }
}
