/*
 * Runs one of two opening steps of a backup on the service executor. Step 0 checks that some
 * stored object has a twincode and then queues step 1. Step 1 asks the crypto service to create
 * the backup key and hands the result to a TaskDispatcher of kind 18.
 */
package unnamed;

import android.util.Log;

import java.util.Iterator;

public final class BackupPrepareRunnable implements Runnable {
    /**
     * 0 selects the object scan; every other value selects key creation.
     */
    public final byte kind;
    public final BackupExecutor backupExecutor;

    public BackupPrepareRunnable(BackupExecutor backupExecutor, byte kind) {
        this.kind = kind;
        this.backupExecutor = backupExecutor;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        BackupExecutor backupExecutor = this.backupExecutor;
        switch (kind) {
            case 0:
                Iterator<ContactEntry> it = backupExecutor.service.repositoryService.listObjects(backupExecutor.filter).iterator();
                while (it.hasNext()) {
                    // One object with a twincode is enough, and the scan stops there.
                    if (it.next().getTwincode() != null) {
                        backupExecutor.state = BackupState.GENERATE_KEY;
                        backupExecutor.backupService.notifyState(backupExecutor.requestId, BackupState.GENERATE_KEY);
                        backupExecutor.service.executor.execute(new BackupPrepareRunnable(backupExecutor, (byte) 1));
                        return;
                    }
                }
                Log.e("BackupExecutor", "No object with a twincode: nothing to backup");
                // An empty list, or one where no object has a twincode, fails the backup as an
                // empty database.
                backupExecutor.onError(BackupError.EMPTY_DATABASE, ErrorCode.BAD_REQUEST);
                return;
            default:
                backupExecutor.service.cryptoService.createKey(backupExecutor.requestId, backupExecutor.keyOwner, backupExecutor.keyOptions, false, new TaskDispatcher(backupExecutor, (byte) 18));
                return;
        }
    }
}
