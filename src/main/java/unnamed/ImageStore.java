package unnamed;

import android.content.ContentValues;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * The image table as the image service's answers reach it: the rows of the images that the server
 * gives, their origin and what is left of their upload.
 */
public abstract class ImageStore extends Migration {

    public final ErrorHandler errorHandler;
    /** The engine's database, once it is open. */
    public Database database;

    public ImageStore(ErrorHandler errorHandler, DatabaseConnection connection) {
        super(errorHandler, connection, "image", 1);
        this.errorHandler = errorHandler;
    }

    /** The flags of a row of that origin; a local image has flag 1. */
    public static int toFlags(ImageOrigin origin) {
        return origin == ImageOrigin.REMOTE ? 2 : 0;
    }

    public Transaction newTransaction() {
        return openSession();
    }

    /**
     * The row of the image with the id, made when there is none, with its thumbnail and digests;
     * null when it can't be written.
     */
    public Attributes importImage(UUID imageId, boolean local, byte[] thumbnail, byte[] thumbnailSha, byte[] imageSha, byte[] originalSha) {
        try (Transaction transaction = newTransaction()) {
            Long id = this.schema.database.queryLong("SELECT id FROM image WHERE uuid=?", new String[]{imageId.toString()});
            if (id == null) {
                ByteArrayOutputStream digests = new ByteArrayOutputStream();
                for (byte[] digest : new byte[][]{thumbnailSha, imageSha, originalSha}) {
                    if (digest != null) {
                        digests.write(digest, 0, digest.length);
                    }
                }
                ContentValues values = new ContentValues();
                values.put("uuid", imageId.toString());
                values.put("flags", local ? 1 : toFlags(ImageOrigin.REMOTE));
                values.put("creationDate", System.currentTimeMillis());
                values.put("thumbnail", thumbnail);
                values.put("imageSHAs", digests.size() == 0 ? null : digests.toByteArray());
                id = transaction.insert("image", values);
                transaction.commit();
            }
            return new Attributes(id, imageId);
        } catch (Exception exception) {
            this.errorHandler.onException(exception);
            return null;
        }
    }

    /**
     * The bytes of the image's part (1 its thumbnail, 2 its file) that are left to upload.
     */
    public void updateProgress(ImageRowId image, int part, long remaining) {
        try (Transaction transaction = newTransaction()) {
            ContentValues values = new ContentValues();
            values.put(part == 1 ? "uploadRemain1" : "uploadRemain2", remaining);
            transaction.update("image", values, "id=?", new String[]{Long.toString(image.id)});
            transaction.commit();
        } catch (Exception exception) {
            this.errorHandler.onException(exception);
        }
    }
}
