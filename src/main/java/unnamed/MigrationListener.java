package unnamed;

/**
 * What the account migration service tells a migration scanner: an error on one of its requests
 * goes to the scanner under the operation that sent it; and what the context tells it: the other
 * device invited this device's migration object, whose screen then takes over.
 */
public final class MigrationListener extends EvrorenEventObserver implements EventListener2 {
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

    @Override
    public void onReady() {
    }

    @Override
    public void onEvent(EventData eventData) {
        Connection2 peer = eventData.getPeerTwincodeOutbound();
        EventData accountMigration = (EventData) this.service._avatarId;
        if (peer != null && accountMigration != null && accountMigration.id.equals(eventData.id)) {
            this.service.runOnUiThread(new ActionTask(this.service, peer.id, (byte) 20));
        }
    }
}
