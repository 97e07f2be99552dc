/*
 * Handles the two results of a migration QR scan. Kind 0 receives the decoded code: on success it
 * starts the scan with a new kind-1 handler, and otherwise it posts the error to the callback.
 * Kind 1 posts the contact and error code to the callback as they are.
 */
package unnamed;

public final class QrScanResultHandler implements RequestResultCallback, SubscriptionMarker {

    public final MigrationScannerService owner;
    public final byte kind;
    public final RelationActivityCallback callback;

    public QrScanResultHandler(MigrationScannerService migrationScannerService, RelationActivityCallback callback, byte kind) {

      this.kind = kind;
        this.owner = migrationScannerService;
        this.callback = callback;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {

        switch (kind){
            case 0:
                ScannedCode scannedCode = (ScannedCode) obj;
                final MigrationScannerService migrationScannerService = owner;
                // A null code counts as failure even with SUCCESS, and the callback then receives
                // only the code.
                if (errorCode == ErrorCode.SUCCESS && scannedCode != null) {
                    TwinmeContext twinmeContext = migrationScannerService.context;
                    QrScanResultHandler resultHandler = new QrScanResultHandler(migrationScannerService, callback, (byte) 1);
                    twinmeContext.startScan(scannedCode, CodeFormat.QR_CODE, resultHandler);
                    return;
                }

                CallbackTask callbackTask = new CallbackTask(callback, errorCode, (byte) 16);
                migrationScannerService.postTask(callbackTask);
                return;
            default:
                // Posted whatever the error code, so the callback must check it; a null obj passes
                // the cast.
                ContactRecord contact = (ContactRecord) obj;
                final MigrationScannerService migrationScannerService1 = owner;
                TaskRunnable5 taskRunnable5 = new TaskRunnable5(callback, errorCode, contact, (byte) 25);
                migrationScannerService1.postTask(taskRunnable5);
        }
    }
}
