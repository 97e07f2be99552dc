package org.evroren.twinme.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import unnamed.BackupBinder;
import unnamed.BackupError;
import unnamed.BackupExecutor;
import unnamed.BackupPrepareRunnable;
import unnamed.BackupHeaderInfo;
import unnamed.BackupServiceCallback;
import unnamed.BackupState;
import unnamed.CallManager;
import unnamed.Envelope;
import unnamed.ErrorCode;
import unnamed.FactoryProvider;
import unnamed.RestoreExecutor;
import unnamed.RestoreReport;
import unnamed.RestoreResult;
import unnamed.RestoreState;
import unnamed.RestoreTask;
import unnamed.SchemaDescriptor;
import unnamed.ServiceTask;
import unnamed.TerminateReason;
import unnamed.TwinmeContext;
import unnamed.VerifyResult;

/**
 * Makes a backup for the backup screen, runs a restore or a verification of a backup file for the restore screen, and tells its state by broadcast.
 */
public class BackupService extends Service {

    public static final String MESSAGE = "org.evroren.device.android.twinme.BackupServiceMessage";

    // The screens that follow the backup service.
    public static final List sObservers = new CopyOnWriteArrayList();

    // Checks a restore runs on the backup before it is committed.
    public static final List BACKUP_VALIDATORS = new ArrayList();

    public BackupState backupState;
    public RestoreState restoreState;
    public RestoreResult restoreResult;
    public RestoreReport restoreReport;
    public VerifyResult verifyResult;
    public boolean verifying;
    public TerminateReason terminateReason;
    public BackupError lastError;
    public BackupServiceCallback callback;
    /** Where the last backup started is written. */
    public String backupFilePath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }
        TwinmeContext twinmeContext = TwinmeApplicationImpl.getApplication(this).twinmeContext;
        CallManager backups = twinmeContext.services.configService;
        String path = intent.getStringExtra("org.evroren.device.android.twinme.FILE_PATH");
        switch (action) {
            case "org.evroren.device.android.twinme.CHECK_FILE_COMPATIBILITY": {
                // The backup's header is its first chunk, read as the restore reads it: its length,
                // then that many bytes of cipher text; a file that holds no such chunk is no backup.
                BackupError check = BackupError.INVALID_FILE;
                try (DataInputStream in = new DataInputStream(new FileInputStream(String.valueOf(path)))) {
                    int size = in.readInt();
                    if (size > 0 && size <= new File(path).length() - 4) {
                        byte[] chunk = new byte[8192];
                        for (int left = size; left > 0; left -= chunk.length) {
                            in.readFully(chunk, 0, Math.min(left, chunk.length));
                        }
                        check = BackupError.SUCCESS;
                    }
                } catch (IOException exception) {
                    // Missing, unreadable or shorter than its first chunk: no backup.
                }
                Intent result = message("checkFileSignatureResult");
                result.putExtra("checkFileCompatibilityResult", check);
                sendBroadcast(result);
                break;
            }
            case "org.evroren.device.android.twinme.START_RESTORE":
            case "org.evroren.device.android.twinme.VERIFY_BACKUP": {
                this.verifying = action.endsWith("VERIFY_BACKUP");
                this.restoreState = RestoreState.STARTING;
                this.terminateReason = null;
                if (this.callback == null) {
                    this.callback = new BackupServiceCallback(this);
                    backups.addObserver(this.callback);
                }
                byte[] password = intent.getByteArrayExtra("org.evroren.device.android.twinme.PASSWORD");
                backups.executor.execute(new ServiceTask(this, backups, password, path, Boolean.FALSE, twinmeContext, (byte) 0));
                notifyChanged("restoreState");
                break;
            }
            case "org.evroren.device.android.twinme.START_BACKUP": {
                // The password is twelve words of the list, made from random bytes.
                SecureRandom random = new SecureRandom();
                byte[] entropy = new byte[16];
                byte[] salt = new byte[16];
                random.nextBytes(entropy);
                random.nextBytes(salt);
                ArrayList<String> words = new ArrayList<>(new FactoryProvider(this).mnemonicWords(entropy, Locale.getDefault()));
                List<UUID> schemaIds = new ArrayList<>();
                for (SchemaDescriptor descriptor : backups.evroren.repositoryService.services) {
                    schemaIds.add(((Envelope) descriptor).uuid);
                }
                if (this.callback == null) {
                    this.callback = new BackupServiceCallback(this);
                    backups.addObserver(this.callback);
                }
                BackupExecutor backup;
                synchronized (backups.lock) {
                    if (backups.isBusy()) {
                        break;
                    }
                    backup = new BackupExecutor(backups, schemaIds, String.join(" ", words).getBytes(StandardCharsets.UTF_8), salt);
                    backups.backup = backup;
                }
                backup.path = new File(getFilesDir(), "backups/" + backup.requestId + ".backup").getPath();
                this.backupFilePath = backup.path;
                Intent generated = message("wordsGenerated");
                generated.putStringArrayListExtra("passwordWords", words);
                sendBroadcast(generated);
                backups.executor.execute(new BackupPrepareRunnable(backup, (byte) 0));
                break;
            }
            case "org.evroren.device.android.twinme.CANCEL_RESTORE":
            case "org.evroren.device.android.twinme.CANCEL_BACKUP": {
                RestoreExecutor running = backups.connection;
                if (running != null) {
                    running.execute(new RestoreTask(running, (byte) 4));
                }
                if (action.endsWith("CANCEL_BACKUP")) {
                    // A running backup is dropped: its steps end at writeBackup, and a new one may start.
                    backups.backup = null;
                }
                this.restoreState = RestoreState.CANCEL;
                this.terminateReason = TerminateReason.CANCEL;
                notifyChanged("restoreState");
                checkFinished();
                break;
            }
            case "org.evroren.device.android.twinme.COMMIT_RESTORE": {
                RestoreExecutor restore = backups.connection;
                if (restore != null) {
                    this.restoreState = RestoreState.SERVER_COMMIT;
                    notifyChanged("restoreState");
                    restore.execute(restore::commit);
                }
                break;
            }
            default:
                stopSelf();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BackupBinder(this);
    }

    @Override
    public void onDestroy() {
        if (this.callback != null) {
            TwinmeApplicationImpl.getApplication(this).twinmeContext.services.configService.removeObserver(this.callback);
        }
        super.onDestroy();
    }

    /**
     * Before a restore starts: no state of an earlier run is left.
     */
    public void prepareRestore() {
        this.restoreResult = null;
        this.verifyResult = null;
        this.lastError = null;
    }

    /**
     * A backup, restore or verification failed: the screen that runs it is told.
     */
    public void onError(BackupError error, ErrorCode errorCode) {
        this.lastError = error;
        this.terminateReason = TerminateReason.ERROR;
        Intent intent = message(this.restoreState == null && !this.verifying ? "backupError" : "restoreError");
        intent.putExtra("errorCode", error);
        sendBroadcast(intent);
    }

    public void onFailure(BackupError error, ErrorCode errorCode) {
        onError(error, errorCode);
        this.restoreState = RestoreState.TERMINATED;
        notifyChanged("restoreState");
        checkFinished();
    }

    /**
     * Tells the screen and the observers that the named state changed.
     */
    public void notifyChanged(String event) {
        Intent intent = message(event);
        intent.putExtra("restoreState", this.restoreState);
        intent.putExtra("terminateReason", this.terminateReason);
        intent.putExtra("restoreReport", this.restoreReport);
        intent.putExtra("state", this.backupState);
        if (this.backupState == BackupState.SUCCESS) {
            intent.putExtra("progress", 100);
            intent.putExtra("backupFilePath", this.backupFilePath);
        }
        sendBroadcast(intent);
    }

    /**
     * The service stops once neither a restore nor a verification is under way.
     */
    public void checkFinished() {
        if (!this.verifying && (this.restoreState == null || this.restoreState == RestoreState.TERMINATED || this.restoreState == RestoreState.CANCEL)) {
            stopSelf();
        }
    }

    private Intent message(String event) {
        Intent intent = new Intent(MESSAGE);
        intent.setPackage(getPackageName());
        intent.putExtra("event", event);
        return intent;
    }

    /**
     * Tells the screen how far the restore of the backup has gone.
     */
    public void onProgress(BackupHeaderInfo header, UUID restoreId, long progress) {
        Intent intent = message("restoreProgress");
        intent.putExtra("progress", (int) progress);
        sendBroadcast(intent);
    }

    /**
     * The restore reached the state; at WAIT_CONFIRM the restore screen asks the user to confirm
     * it, with the report of what the backup holds.
     */
    public void onRestoreState(RestoreState state, RestoreReport report) {
        this.restoreState = state;
        this.restoreReport = report;
        notifyChanged("restoreState");
    }

    /**
     * Tells the restore screen the header of the backup being restored.
     */
    public void onBackupInfo(BackupHeaderInfo header) {
        Intent intent = message("restoreHeaderInfo");
        intent.putExtra("headerInfo", header);
        sendBroadcast(intent);
    }
}
