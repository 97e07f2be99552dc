package unnamed;

import java.util.UUID;

/**
 * The twincodeKeys and secretKeys tables of the crypto service, read and written on the engine's database.
 */
public final class KeyRepository {
    public final CryptoServiceImpl owner;
    public final DatabaseService service;
    public final Database database;
    public final ErrorHandler errors;
    public final ErrorHandler errorReporter;
    private final DatabaseConnection schema = new DatabaseConnection();

    public KeyRepository(CryptoServiceImpl owner, DatabaseService service) {
        this.owner = owner;
        this.service = service;
        this.schema.database = service.database;
        this.database = new Database(this.schema);
        this.errors = service;
        this.errorReporter = service;
    }

    public Transaction openSession() {
        return new Transaction(this.schema);
    }

    /**
     * The uuid (resource) and the hashes (secondary) of the image row, or null when there is none.
     */
    public LoadState findHolder(Certificate2 image) {
        try (Cursor2 cursor = this.service.database.rawQuery("SELECT uuid, imageSHAs FROM image WHERE id=?", new String[]{Long.toString(image.id)})) {
            if (cursor.moveToFirst()) {
                UUID uuid = cursor.getUUID(0);
                return uuid == null ? null : new LoadState(null, uuid, null, cursor.getBlob(1), (byte) 0);
            }
        } catch (Exception exception) {
            this.errors.report(exception);
        }
        return null;
    }
}
