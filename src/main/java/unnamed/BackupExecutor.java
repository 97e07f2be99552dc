package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.evroren.evroren.crypto.CryptoBox;

/**
 * Writes a backup of the account in steps on the engine's executor: it checks that some object has
 * a twincode to back up, has the key made, then writes the file in the backup directory of the
 * cache. The backup service holds it while it runs.
 */
public final class BackupExecutor {

    /** The directory of the cache where a backup is written while it runs. */
    public static final String BACKUP_DIR = "backup";

    public final CallManager backupService;
    public final AbstractEvrorenImpl service;
    public final ExecutorService executor;
    public final UUID requestId = UUID.randomUUID();
    /** The schemas whose objects are backed up. */
    public final List<UUID> filter;
    /** The password of the backup and the salt that its key is derived with. */
    public final byte[] keyOwner;
    public final byte[] keyOptions;
    public BackupState state;
    /** Where the backup is kept once written. */
    public String path;

    public BackupExecutor(CallManager backupService, List<UUID> filter, byte[] keyOwner, byte[] keyOptions) {
        this.backupService = backupService;
        this.service = backupService.evroren;
        this.executor = backupService.executor;
        this.filter = filter;
        this.keyOwner = keyOwner;
        this.keyOptions = keyOptions;
    }

    /**
     * The backup fails: it stops and the backup service tells its screens.
     */
    public void onError(BackupError error, ErrorCode errorCode) {
        this.state = BackupState.CANCEL;
        this.backupService.notifyFailed(error, errorCode);
    }

    /**
     * The key is made: the file is written, one chunk sealed with the password holding the header
     * (date, id, salt, application name, version), then the iv and, sealed with the key, the account
     * configuration and the records of the content, as the restore reads them; then it is moved to
     * its path. A backup cancelled meanwhile (no longer the service's backup) writes nothing.
     */
    public void writeBackup(ErrorCode errorCode, BackupFileInfo info) {
        if (this.backupService.backup != this) {
            return;
        }
        if (errorCode != ErrorCode.SUCCESS || info == null) {
            onError(BackupError.KEY_GEN_FAILED, errorCode);
            return;
        }
        File file = new File(new File(this.backupService.serviceContext.getCacheDir(), BACKUP_DIR), new File(this.path).getName());
        CryptoBox box = CryptoBox.create(CipherAlgorithm.AES_GCM);
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            ProtocolHelper header = new ProtocolHelper(content);
            header.writeLong(info.timestamp);
            header.writeUUID(info.twincodeId);
            header.writeOptionalBytes(this.keyOptions);
            header.writeString("skred");
            header.writeString(new BuildInfo(this.backupService.serviceContext).version);
            byte[] iv = new byte[CryptoBox.NONCE_LENGTH];
            new SecureRandom().nextBytes(iv);
            content.write(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(info.key, "AES"), new GCMParameterSpec(128, iv));
            try (CipherOutputStream sealed = new CipherOutputStream(content, cipher)) {
                ProtocolHelper body = new ProtocolHelper(sealed);
                body.writeUUID(AccountSecuredConfigurationSerializer.SCHEMA_ID);
                new AccountSecuredConfigurationSerializer(((AndroidCore) this.service).preferencesManager).save(body, null);
                SerializerContext context = new SerializerContext(this.service);
                for (StateSerializer serializer : contentSerializers(this.service, this.filter).values()) {
                    serializer.save(body, context);
                }
                body.writeUUID(END_OF_CONTENT);
            }
            byte[] plain = content.toByteArray();
            byte[] chunk = new byte[plain.length + 16];
            box.bind(this.keyOwner);
            int length = box.encryptAEAD(0, plain, 0, chunk, new byte[CryptoBox.NONCE_LENGTH]);
            file.getParentFile().mkdirs();
            try (DataOutputStream output = new DataOutputStream(new FileOutputStream(file))) {
                output.writeInt(length);
                output.write(chunk, 0, length);
            }
            File saved = new File(this.path);
            saved.getParentFile().mkdirs();
            if (length <= 0 || !file.renameTo(saved)) {
                throw new IOException("The backup could not be written to " + saved);
            }
        } catch (Exception exception) {
            Log.e("BackupExecutor", "Backup failed", exception);
            onError(BackupError.IO_ERROR, ErrorCode.LIBRARY_ERROR);
            return;
        } finally {
            box.dispose();
        }
        this.state = BackupState.SUCCESS;
        this.backupService.backup = null;
        this.backupService.notifyState(this.requestId, BackupState.SUCCESS);
    }

    /** Follows the last record of a backup's content. */
    public static final UUID END_OF_CONTENT = new UUID(0L, 0L);

    /**
     * The serializers of the content that a backup carries after the account, by the type id that
     * leads each of their records, in the order they are written and restored: the twincodes and
     * their keys, the images, then the repository objects of the schemas, which name them.
     */
    public static LinkedHashMap<UUID, StateSerializer> contentSerializers(AbstractEvrorenImpl core, List<UUID> schemaIds) {
        LinkedHashMap<UUID, StateSerializer> serializers = new LinkedHashMap<>();
        serializers.put(TwincodeKeysSerializer.TYPE_ID, new TwincodeKeysSerializer(null, core.messageService));
        serializers.put(ImageSerializer.TYPE_ID, new ImageSerializer(core.imageService, core.imageService.restoredImagesDir));
        serializers.put(RepositoryObjectSerializer.TYPE_ID, new RepositoryObjectSerializer(core.repositoryService, schemaIds));
        return serializers;
    }

    /**
     * Removes what a backup that did not finish left in the cache.
     */
    public static void cleanup(Context context) {
        FileUtils.deleteRecursively(new File(context.getCacheDir(), BACKUP_DIR));
    }
}
