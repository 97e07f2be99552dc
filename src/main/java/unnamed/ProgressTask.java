package unnamed;

import java.util.UUID;

/**
 * Delivers the progress of a restore to the backup service on whatever thread runs it.
 */
public final class ProgressTask implements Runnable {
    public final BackupServiceCallback owner;
    public final BackupHeaderInfo header;
    public final UUID restoreId;
    public final long progress;

    public ProgressTask(BackupServiceCallback serviceCallback, BackupHeaderInfo header, UUID restoreId, long progress) {
        owner = serviceCallback;
        this.header = header;
        this.restoreId = restoreId;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.backupService.onProgress(header, restoreId, progress);
    }
}
