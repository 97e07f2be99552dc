package unnamed;

/**
 * What the account migration service tells a migration scanner: an error on one of its requests
 * goes to the scanner under the operation that sent it.
 */
public final class MigrationListener implements EventListener2 {
    public final MigrationScannerService service;
    public final byte kind;

    public MigrationListener(MigrationScannerService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onError(long requestId, ErrorCode errorCode, String errorMessage) {
        Integer operationId = this.service.finishOperation(requestId);
        if (operationId != null) {
            this.service.onError(operationId, errorCode, errorMessage);
        }
    }
}
