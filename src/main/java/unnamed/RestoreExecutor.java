package unnamed;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Restores an account from a backup file: reads it with the password, replaces the database and
 * the images, then brings the objects and the twincodes of the replaced account in line. Its steps
 * run one after the other on the engine's executor; the backup service's listeners hear how far it
 * went and how it ended.
 */
public final class RestoreExecutor {
    /** Authentications tried again after the connection was lost during the commit. */
    private static final int MAX_RETRIES = 2;

    public final CallManager manager;
    public final AbstractEvrorenImpl evroren;
    public final byte[] password;
    public final String path;
    public final List validators;
    /** Whether the restored account counts as configured; null takes it from its configuration. */
    public final Boolean configuredOverride;
    public final Observer observer;
    /** The schema of the objects whose owners the backup restores. */
    public final UUID schemaId = Contact.SCHEMA_ID;

    public BackupHeaderInfo backupHeaderInfo;
    public InputStream inputStream;
    public ProtocolHelper decoder;
    public AccountSecuredConfiguration accountConfiguration;
    public boolean configured;
    public RestoreContent restoreContent;
    public int retryCount = MAX_RETRIES;
    public final ArrayList twincodesToDelete = new ArrayList();
    public final ArrayList failedTwincodes = new ArrayList();
    public final ArrayList matchedObjects = new ArrayList();
    public final ArrayList otherObjects = new ArrayList();
    private RestoreState state = RestoreState.STARTING;

    public RestoreExecutor(CallManager manager, byte[] password, String path, List validators, Boolean configuredOverride, TwinmeContext context) {
        this.manager = manager;
        this.evroren = context.evroren;
        this.password = password;
        this.path = path;
        this.validators = validators;
        this.configuredOverride = configuredOverride;
        this.observer = new Observer(manager);
        try {
            this.inputStream = path == null ? null : new FileInputStream(path);
        } catch (IOException e) {
            Log.e("RestoreExecutor", "Cannot open " + path, e);
        }
    }

    /**
     * Runs the work on the engine's executor, after the steps already queued.
     */
    public void execute(Runnable runnable) {
        evroren.executor.execute(runnable);
    }

    public void runTask(Runnable runnable) {
        execute(runnable);
    }

    public void runStep(RestoreStep step) {
        execute(step);
    }

    public synchronized RestoreState getState() {
        return state;
    }

    public synchronized void setState(RestoreState state) {
        this.state = state;
    }

    /**
     * The restore stops: the file is closed and the listeners hear the error.
     */
    public void onError(BackupError error, ErrorCode errorCode) {
        setState(RestoreState.TERMINATED);
        closeInput();
        observer.onFailure(error, errorCode);
        manager.notifyClosed(RestoreResult.ERROR);
    }

    /**
     * The backup could not be read: nothing was replaced yet.
     */
    public void onRestoreError(BackupError error, ErrorCode errorCode) {
        Log.e("RestoreExecutor", "Restore failed: " + error + " " + errorCode);
        onError(error, errorCode);
    }

    /**
     * The objects that the backup does not hold belong to the replaced account and are deleted,
     * one after the other; then its twincodes are.
     */
    public void syncObjects() {
        if (otherObjects.isEmpty()) {
            deleteNextTwincode();
            return;
        }
        ContactEntry object = (ContactEntry) otherObjects.remove(0);
        evroren.repositoryService.deleteObject(object, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                Log.w("RestoreExecutor", "Error deleting object " + object.getId() + ": " + errorCode);
            }
            execute(this::syncObjects);
        });
    }

    /**
     * Deletes the first twincode factory left; the restore ends once none is left.
     */
    public void deleteNextTwincode() {
        if (getState() == RestoreState.TERMINATED) {
            return;
        }
        if (twincodesToDelete.isEmpty()) {
            setState(RestoreState.TERMINATED);
            closeInput();
            manager.notifyClosed(failedTwincodes.isEmpty() ? RestoreResult.SUCCESS : RestoreResult.ERROR);
            return;
        }
        TwincodeIds twincodeIds = (TwincodeIds) twincodesToDelete.get(0);
        evroren.twincodeService.deleteTwincode(twincodeIds.twincodeFactoryId, new MultiTaskCallback(this, twincodeIds, (byte) 0));
    }

    private void closeInput() {
        InputStream input = inputStream;
        inputStream = null;
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                Log.w("RestoreExecutor", "Error closing the backup file", e);
            }
        }
    }

    /**
     * Tells the backup service's listeners about the restore.
     */
    public static final class Observer {
        private final CallManager manager;

        public Observer(CallManager manager) {
            this.manager = manager;
        }

        /** The backup that is restored: its header, and its name and date when it was listed. */
        public void onBackupInfo(BackupHeaderInfo header, String name, long date) {
            manager.notifyProgress(header, null, 0L);
        }

        public void onFailure(BackupError error, ErrorCode errorCode) {
            manager.notifyFailed(error, errorCode);
        }
    }
}
