package unnamed;

import android.content.Context;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Writes a backup of the account: lists the objects to save, asks for the backup's key, then
 * writes the file in its own directory while it runs. Its steps run on the engine's executor.
 */
public final class BackupExecutor {
    /** The directory, in the application's files, of the backup being written. */
    public static final String WORK_DIRECTORY = "backup";

    public final AbstractEvrorenImpl service;
    public final CallManager backupService;
    public final ExecutorService executor;
    public final UUID requestId;
    public BackupState state;

    public BackupExecutor(AbstractEvrorenImpl service, CallManager backupService, UUID requestId) {
        this.service = service;
        this.backupService = backupService;
        this.executor = service.executor;
        this.requestId = requestId;
    }

    /**
     * The backup stops: what it wrote is deleted and the listeners hear the error.
     */
    public void onError(BackupError error, ErrorCode errorCode) {
        state = BackupState.CANCEL;
        cleanup(service.application);
        backupService.notifyFailed(error, errorCode);
    }

    /**
     * Deletes what a backup that stopped left in its directory.
     */
    public static void cleanup(Context context) {
        FileUtils.deleteRecursively(new File(context.getFilesDir(), WORK_DIRECTORY));
    }
}
