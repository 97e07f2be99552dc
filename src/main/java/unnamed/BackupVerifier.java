package unnamed;

import java.util.concurrent.Executor;

import org.evroren.twinme.services.BackupService;

/**
 * Verifies a backup file for the backup service: it takes the key that the file's password gives,
 * on the executor, and ends the verification when it fails or is cancelled.
 */
public final class BackupVerifier {

    public final BackupService listener;
    public final Executor executor;
    public BackupState state;
    /** The key and the twincode of the file, once verified. */
    public BackupFileInfo backupFile;

    public BackupVerifier(BackupService listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * The key of the file came: without it the file can't be read and the verification ends.
     */
    public void verify(ErrorCode errorCode, BackupFileInfo backupFile) {
        if (errorCode != ErrorCode.SUCCESS || backupFile == null) {
            listener.onError(BackupError.INVALID_KEY, errorCode);
            finish();
            return;
        }
        this.backupFile = backupFile;
    }

    /**
     * The verification was cancelled while the key was derived.
     */
    public void handleCancel() {
        listener.terminateReason = TerminateReason.CANCEL;
        finish();
    }

    /**
     * Ends the verification: the service stops when nothing else runs.
     */
    public void finish() {
        synchronized (this) {
            this.state = BackupState.CANCEL;
        }
        listener.verifying = false;
        listener.checkFinished();
    }
}
