package unnamed;

/**
 * The answers a contact screen's service waits for: kind 0 the contact, kind 1 its avatar. A
 * success sets the step's done bit and shows the contact again; an error goes to the service's
 * onError under the step's start bit.
 */
public final class ContactCallback implements ResultCallback4 {
    public final MigrationScannerService service;
    public final byte kind;

    public ContactCallback(MigrationScannerService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        MigrationScannerService service = this.service;
        if (errorCode != ErrorCode.SUCCESS || result == null) {
            service.onError(this.kind == 0 ? 1 : 4, errorCode, null);
            return;
        }
        if (this.kind == 0) {
            service._serviceInitialized |= 2;
            service.updateModel((Contact) result);
        } else {
            service._serviceInitialized |= 8;
            service._cachedBitmap = result;
            service.updateModel((Contact) service.contact);
        }
    }

    public void onGetContact(ErrorCode errorCode, Contact contact) {
        onResult(errorCode, contact);
    }
}
