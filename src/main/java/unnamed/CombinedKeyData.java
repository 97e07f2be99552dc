/*
 * Holds a database file, its backup file, a salt, timestamps and a result callback, with the
 * serialized backup keys joined into one content array.
 */
package unnamed;

import java.io.File;

public final class CombinedKeyData extends FileRecord {

    public final File databaseFile;
    public final File backupFile;
    public final byte[] salt;
    public final byte[] content;
    public final long creationDate;
    public final long modificationDate;
    public final RequestResultCallback keyInfo;
    /** When the request downloads an image: its files, its thumbnail and their digests. */
    public File originalFile;
    public File thumbnailFile;
    public byte[] thumbnail;
    public byte[] thumbnailSha;
    public byte[] imageSha;
    public byte[] originalSha;

    public CombinedKeyData(File databaseFile, File backupFile, byte[] salt, byte[] serializedBackupPrivateKey, byte[] serializedBackupEncryptionKey, byte[] serializedBackupSignKey, long creationDate, long modificationDate, RequestResultCallback keyInfo) {
        // The private key is required, and a null one fails here. The encryption and sign keys
        // count as zero length when null.
        int contentLength = serializedBackupPrivateKey.length + (serializedBackupEncryptionKey == null ? 0 : serializedBackupEncryptionKey.length) + (serializedBackupSignKey == null ? 0 : serializedBackupSignKey.length);
        byte[] content = new byte[contentLength];
        System.arraycopy(serializedBackupPrivateKey, 0, content, 0, serializedBackupPrivateKey.length);
        if (serializedBackupEncryptionKey != null) {
            System.arraycopy(serializedBackupEncryptionKey, 0, content, serializedBackupPrivateKey.length, serializedBackupEncryptionKey.length);
        }
        if (serializedBackupSignKey != null) {
            // The sign key is placed at the end of the buffer, which is exactly right after the
            // other keys. Example: private 32, encryption 16 and sign 64 bytes give 112 bytes,
            // with encryption at 32 and sign at 48. Without the encryption key, sign starts at 32.
            System.arraycopy(serializedBackupSignKey, 0, content, contentLength - serializedBackupSignKey.length, serializedBackupSignKey.length);
        }

        this.databaseFile = databaseFile;
        this.backupFile = backupFile;
        this.salt = salt;
        this.content = content;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.keyInfo = keyInfo;
    }
}
