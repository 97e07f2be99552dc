package unnamed;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * Restores a backup file in steps that run one at a time on the backup service's executor: the
 * file is opened with the password and its header read, the backups of the account are listed,
 * the key of the content is derived, the account configuration is read and authenticated, and
 * after the commit the objects and twincodes that the restored content replaces are cleaned up.
 * The file is a run of chunks that BackupInputStream decrypts; its first record is the header.
 */
public final class RestoreExecutor {

    public final CallManager service;
    public final AbstractEvrorenImpl evroren;
    public final TwinmeContext twinmeContext;
    public final byte[] password;
    public final String path;
    public final List validators;
    /** When set, tells whether the restored account counts as configured, else its configuration does. */
    public final Boolean configuredOverride;
    public final Observer observer = new Observer();

    /** The twincodes that the restored content replaces, deleted one after the other. */
    public final ArrayList twincodesToDelete = new ArrayList();
    public final ArrayList failedTwincodes = new ArrayList();
    /** Objects whose owner was restored, and objects whose owner was not. */
    public final ArrayList matchedObjects = new ArrayList();
    public final ArrayList otherObjects = new ArrayList();
    /** The schemas whose objects are checked after the commit. */
    public final ArrayList<UUID> schemaId = new ArrayList<>();

    public BackupHeaderInfo backupHeaderInfo;
    public InputStream inputStream;
    public ProtocolHelper decoder;
    public AccountSecuredConfiguration accountConfiguration;
    public RestoreContent restoreContent;
    public boolean configured;
    /** How many times the commit may authenticate again after going offline. */
    public int retryCount = 2;

    private RestoreState state = RestoreState.STARTING;

    public RestoreExecutor(CallManager service, byte[] password, String path, List validators, Boolean configuredOverride, TwinmeContext twinmeContext) {
        this.service = service;
        this.evroren = service.evroren;
        this.twinmeContext = twinmeContext;
        this.password = password;
        this.path = path;
        this.validators = validators;
        this.configuredOverride = configuredOverride;
        RepositoryService repositoryService = this.evroren.repositoryService;
        if (repositoryService != null) {
            for (SchemaDescriptor descriptor : repositoryService.services) {
                this.schemaId.add(((Envelope) descriptor).uuid);
            }
        }
    }

    public void execute(Runnable step) {
        this.service.executor.execute(step);
    }

    public void runStep(RestoreStep step) {
        execute(step);
    }

    public void runTask(RestoreTask task) {
        execute(task);
    }

    public synchronized RestoreState getState() {
        return this.state;
    }

    public synchronized void setState(RestoreState state) {
        this.state = state;
    }

    /**
     * The first step: the file is opened with the password, its header read, and the backups of
     * the account are listed; a wrong password fails the first chunk.
     */
    public void start() {
        if (getState() != RestoreState.STARTING) {
            return;
        }
        try {
            this.inputStream = CryptoServiceImpl.createDecryptStream(new FileInputStream(this.path), this.password);
        } catch (IOException exception) {
            onRestoreError(BackupError.IO_ERROR, ErrorCode.FILE_NOT_FOUND);
            return;
        }
        if (this.inputStream == null) {
            onRestoreError(BackupError.KEY_GEN_FAILED, ErrorCode.LIBRARY_ERROR);
            return;
        }
        try {
            // The header fields in the order of BackupHeaderInfo's constructor.
            ProtocolHelper header = new ProtocolHelper(this.inputStream);
            long date = header.readLong();
            UUID backupId = header.readUUID();
            byte[] salt = header.readBytes();
            String applicationName = header.readString();
            String version = header.readString();
            this.backupHeaderInfo = new BackupHeaderInfo(date, backupId, salt, applicationName, version);
        } catch (Exception exception) {
            Log.e("RestoreExecutor", "Could not read the backup header", exception);
            onRestoreError(BackupError.INVALID_KEY, ErrorCode.DECRYPT_ERROR);
            return;
        }
        this.evroren.listController.fetchBackups(new ResultDispatcher(this, (byte) 4));
    }

    /**
     * Derives the key of the content from the password and the header's salt, as the backup does
     * with its secret: PBKDF2-HMAC-SHA256, 10000 rounds, 32 bytes.
     */
    public void deriveKey() {
        BackupHeaderInfo header = this.backupHeaderInfo;
        ResultDispatcher callback = new ResultDispatcher(this, (byte) 1);
        if (header == null || header.salt == null) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        CryptoKey cryptoKey = CryptoKey.create(KeyAlgorithm.ECDSA);
        byte[] key = new byte[32];
        int result = cryptoKey.deriveKeyPBKDF2HMACSHA256(this.password, header.salt, 10000, key);
        cryptoKey.dispose();
        if (result != 0) {
            callback.onResult(ErrorCode.LIBRARY_ERROR, null);
            return;
        }
        // The same key authenticates the restored account.
        header.authKey = key;
        callback.onResult(ErrorCode.SUCCESS, new BackupFileInfo(key, header.backupId, header.date));
    }

    /**
     * The restored account is authenticated: the engine opens a new database, the restored one,
     * and the records of the backup's content that follow the account are restored into it, each
     * by the serializer of its type; then the restore waits for the user to confirm it, which the
     * restore screen asks at WAIT_CONFIRM.
     */
    public void waitConfirm() {
        if (getState() != RestoreState.RESTORE_ACCOUNT) {
            return;
        }
        AndroidCore core = (AndroidCore) this.evroren;
        core.closeDatabase();
        core.context.deleteDatabase("evroren-4-restore.cipher");
        core.restoreMode = true;
        this.restoreContent = new RestoreContent();
        try {
            core.openDatabase();
            LinkedHashMap<UUID, StateSerializer> serializers = BackupExecutor.contentSerializers(core, this.schemaId);
            for (UUID type = this.decoder.readUUID(); !BackupExecutor.END_OF_CONTENT.equals(type); type = this.decoder.readUUID()) {
                StateSerializer serializer = serializers.get(type);
                if (serializer == null) {
                    throw new CodecException("No serializer for the records of type " + type);
                }
                Object restored = serializer.restore(this.decoder, false);
                if (restored instanceof ContactEntry) {
                    ContactEntry object = (ContactEntry) restored;
                    UUID schema = ((Participant) object.getRowId().database).getSchemaId();
                    ArrayList ids = (ArrayList) this.restoreContent.objectIds.get(schema);
                    if (ids == null) {
                        ids = new ArrayList();
                        this.restoreContent.objectIds.put(schema, ids);
                    }
                    ids.add(object.getId());
                }
            }
        } catch (Exception exception) {
            Log.e("RestoreExecutor", "Could not restore the content of the backup", exception);
            onRestoreError(BackupError.INVALID_FILE, ErrorCode.DATABASE_ERROR);
            return;
        }
        setState(RestoreState.WAIT_CONFIRM);
        this.observer.onRestoreState(RestoreState.WAIT_CONFIRM, new RestoreReport(restored(Space.SCHEMA_ID), restored(Contact.SCHEMA_ID),
                restored(ContactInfo.SCHEMA_ID), restored(CallReceiver.SCHEMA_ID)));
    }

    /**
     * How many objects of the schema the backup held, which the restore puts in place of the
     * current ones.
     */
    private ContentDiff restored(UUID schemaId) {
        List ids = (List) this.restoreContent.objectIds.get(schemaId);
        return new ContentDiff(ids == null ? 0 : ids.size(), 0, 0, 0);
    }

    /**
     * The user confirmed, or the connection came back during the commit: the server commits the
     * restore of the account, and its commit id comes back through ResultDispatcher kind 0.
     */
    public void commit() {
        RestoreState current = getState();
        if (current != RestoreState.WAIT_CONFIRM && current != RestoreState.SERVER_COMMIT) {
            return;
        }
        setState(RestoreState.SERVER_COMMIT);
        this.evroren.accountService.commitRestore(this.accountConfiguration, this.backupHeaderInfo.authKey, new ResultDispatcher(this, (byte) 0));
    }

    /**
     * After the commit: the objects left by the replaced content are deleted and the restored ones
     * saved again, one at a time, then the replaced twincodes are deleted.
     */
    public void syncObjects() {
        if (getState() != RestoreState.SYNCING_OBJECTS) {
            return;
        }
        RepositoryService repositoryService = this.evroren.repositoryService;
        if (!this.otherObjects.isEmpty()) {
            ContactEntry object = (ContactEntry) this.otherObjects.remove(0);
            repositoryService.deleteRepository(object, (errorCode, result) -> execute(this::syncObjects));
            return;
        }
        if (!this.matchedObjects.isEmpty()) {
            ContactEntry object = (ContactEntry) this.matchedObjects.remove(0);
            repositoryService.touchRepository(object, (errorCode, result) -> execute(this::syncObjects));
            return;
        }
        deleteNextTwincode();
    }

    /**
     * Deletes the next replaced twincode factory; once none is left the restore ends.
     */
    public void deleteNextTwincode() {
        if (getState() != RestoreState.SYNCING_OBJECTS) {
            return;
        }
        if (this.twincodesToDelete.isEmpty()) {
            if (!this.failedTwincodes.isEmpty()) {
                Log.w("RestoreExecutor", "Twincode factories not deleted: " + this.failedTwincodes);
            }
            finish(RestoreResult.SUCCESS);
            return;
        }
        TwincodeIds twincodeIds = (TwincodeIds) this.twincodesToDelete.get(0);
        this.evroren.twincodeFactoryService.deleteFactory(twincodeIds.twincodeFactoryId, new MultiTaskCallback(this, twincodeIds, (byte) 0));
    }

    /**
     * Stops the restore where it is; one that commits already goes on.
     */
    public void stop() {
        RestoreState current = getState();
        if (current == RestoreState.TERMINATED || current == RestoreState.SERVER_COMMIT || current == RestoreState.LOCAL_COMMIT) {
            return;
        }
        setState(RestoreState.CANCEL);
        leaveRestoreMode();
        finish(RestoreResult.CANCELED);
    }

    /**
     * The restore fails: the backup service hears of the error and the restore ends.
     */
    public void onError(BackupError error, ErrorCode errorCode) {
        Log.e("RestoreExecutor", "Restore failed: " + error + " " + errorCode);
        this.observer.onFailure(error, errorCode);
        finish(RestoreResult.ERROR);
    }

    /**
     * Reading the backup failed before anything was replaced: the current database is opened
     * again, the restored one dropped, then the restore fails.
     */
    public void onRestoreError(BackupError error, ErrorCode errorCode) {
        closeInput();
        leaveRestoreMode();
        onError(error, errorCode);
    }

    /**
     * A restore that stops before its commit: the engine opens its current database again, and the
     * restored database and images are dropped.
     */
    private void leaveRestoreMode() {
        if (this.evroren instanceof AndroidCore) {
            AndroidCore core = (AndroidCore) this.evroren;
            if (core.restoreMode) {
                core.closeDatabase();
                core.restoreMode = false;
                core.openDatabase();
            }
            core.context.getDatabasePath("evroren-4-restore.cipher").delete();
        }
        ImageServiceImpl imageService = this.evroren.imageService;
        if (imageService != null) {
            FileUtils.deleteRecursively(imageService.restoredImagesDir);
        }
    }

    private void finish(RestoreResult result) {
        closeInput();
        setState(RestoreState.TERMINATED);
        this.service.notifyClosed(result);
    }

    private void closeInput() {
        InputStream stream = this.inputStream;
        this.inputStream = null;
        this.decoder = null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exception) {
                Log.w("RestoreExecutor", "Could not close the backup file", exception);
            }
        }
    }

    /**
     * Tells the backup service what the restore found and why it failed.
     */
    public final class Observer {

        public void onBackupInfo(BackupHeaderInfo header, String name, long date) {
            for (BackupServiceCallback callback : service.listeners) {
                service.executor.execute(() -> callback.backupService.onBackupInfo(header));
            }
        }

        public void onRestoreState(RestoreState state, RestoreReport report) {
            for (BackupServiceCallback callback : service.listeners) {
                service.executor.execute(() -> callback.backupService.onRestoreState(state, report));
            }
        }

        public void onFailure(BackupError error, ErrorCode errorCode) {
            service.notifyStopped(error, errorCode);
        }
    }
}
