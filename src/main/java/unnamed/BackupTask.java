package unnamed;

import java.util.concurrent.Executor;

import org.evroren.twinme.services.BackupService;

/**
 * The check of a backup file for the backup service: once the file's header and key are read
 * (verify, on the executor), a failure goes to the service as its error, and the check ends.
 */
public final class BackupTask {
    public final BackupService listener;
    public final Executor executor;
    public BackupState state;

    public BackupTask(BackupService listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * The file could not be read, or its key not made from the password: the file is invalid.
     */
    public void verify(ErrorCode errorCode, BackupFileInfo fileInfo) {
        if (errorCode != ErrorCode.SUCCESS || fileInfo == null || fileInfo.key == null) {
            listener.onError(BackupError.INVALID_FILE, errorCode);
        }
        finish();
    }

    /**
     * The check was cancelled while the file was read: it ends without a result.
     */
    public void handleCancel() {
        finish();
    }

    /**
     * The service no longer verifies, and stops once nothing else runs.
     */
    public void finish() {
        synchronized (this) {
            state = BackupState.CANCEL;
        }
        listener.verifying = false;
        listener.checkFinished();
    }
}
