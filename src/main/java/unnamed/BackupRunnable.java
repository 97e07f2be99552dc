/*
 * Hands a backup error to the owning callback's backupService. Mode 0 reports it through onError;
 * any other mode reports it through onFailure. Both calls pass the stored item and target.
 */
package unnamed;

public final class BackupRunnable implements Runnable {
    public final byte mode;
    public final ErrorCode target;
    public final BackupError item;
    public final BackupServiceCallback owner;

    public BackupRunnable(BackupServiceCallback serviceCallback, BackupError error, ErrorCode target, byte mode) {
        this.mode = mode;
        owner = serviceCallback;
        item = error;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.backupService.onError(item, target);
                return;
            default:
                owner.backupService.onFailure(item, target);
        }
    }
}
