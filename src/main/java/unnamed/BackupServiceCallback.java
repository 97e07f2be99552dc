/*
 * Keeps a BackupService for its callers and implements RequestListener with an onEvent that takes
 * no action on the request id, error code or message.
 */
package unnamed;

import org.evroren.twinme.services.BackupService;

public final class BackupServiceCallback implements RequestListener {
    public final BackupService backupService;

    public BackupServiceCallback(BackupService backupService) {
        this.backupService = backupService;
    }

    @Override
    public final void onEvent(long requestId, ErrorCode errorCode, String message) {
    }
}
