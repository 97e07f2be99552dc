package unnamed;

import android.content.Context;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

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
    /** Which objects of the repository are backed up. */
    public final ProtocolHelper filter;
    /** The owner and the options of the key that the backup is encrypted with. */
    public final Object keyOwner;
    public final Object keyOptions;
    public BackupState state;

    public BackupExecutor(CallManager backupService, ProtocolHelper filter, Object keyOwner, Object keyOptions) {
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
     * Removes what a backup that did not finish left in the cache.
     */
    public static void cleanup(Context context) {
        FileUtils.deleteRecursively(new File(context.getCacheDir(), BACKUP_DIR));
    }
}
