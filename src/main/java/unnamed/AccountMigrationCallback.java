/*
 * Routes the replies of the migration scanner's asynchronous requests back into their
 * MigrationScannerService. The step byte decides how obj is cast and which fields of the owner
 * change. Each numbered branch marks its request as answered by OR-ing its own bit (2, 8, 32 or
 * 128) into _serviceInitialized, then lets the owner continue through onOperation. Step 1 chains a
 * twincode fetch whose reply returns through a new instance with step 4, which lands in the
 * default branch. UI updates are posted through runOnUiThread rather than run inside the callback.
 */
package unnamed;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;

/**
 * One callback per migration step, chosen by step. Most branches set a bit in _serviceInitialized and then
 * call onOperation.
 */
public final class AccountMigrationCallback implements SubscriptionMarker, RequestResultCallback {
    /**
     * Values 0 to 3 select their own branch; 4 and every other value fall to the default branch,
     * which expects a BarcodeResult.
     */
    public final byte step;
    public final MigrationScannerService owner;

    public AccountMigrationCallback(MigrationScannerService migrationScannerService, byte b) {
        this.step = b;
        this.owner = migrationScannerService;
    }

    @Override // unnamed.RequestResultCallback
    public final void onResult(ErrorCode errorCode, Object obj) {
        byte b = this.step;
        MigrationScannerService migrationScannerService = this.owner;
        switch (b) {
            case 0:
                Space space = (Space) obj;
                migrationScannerService._serviceInitialized |= 2;
                RepositoryService repositoryService = migrationScannerService.context.evroren.repositoryService;
                // _avatarIsDefault ends up true if any of the three schemas is present. They are
                // checked in the order Contact, ContactInfo, CallReceiver, and checking stops at
                // the first one found.
                boolean hasSchema = repositoryService.hasSchema(Contact.SCHEMA_ID);
                migrationScannerService._avatarIsDefault = hasSchema;
                if (!hasSchema && !(migrationScannerService._avatarIsDefault = repositoryService.hasSchema(ContactInfo.SCHEMA_ID))) {
                    migrationScannerService._avatarIsDefault = repositoryService.hasSchema(CallReceiver.SCHEMA_ID);
                }
                migrationScannerService.runOnUiThread(new ActionRunnable(migrationScannerService, space, (byte) 18));
                migrationScannerService.onOperation();
                return;
            case 1:
                EventData eventData = (EventData) obj;
                migrationScannerService._serviceInitialized |= 8;
                // A SUCCESS reply that carries no EventData is reported as error 4 as well.
                // onOperation still runs afterwards, because bit 8 is already set.
                if (errorCode != ErrorCode.SUCCESS || eventData == null) {
                    migrationScannerService.onError(4, errorCode, null);
                } else {
                    migrationScannerService._avatarId = eventData;
                    ContactRef contactRefE = eventData.getTwincode();
                    // The fetch is started only when the event names a twincode; its reply comes
                    // back through the default branch.
                    if (contactRefE != null) {
                        migrationScannerService.context.evroren.twincodeService.fetchTwincode(5, contactRefE, new AccountMigrationCallback(migrationScannerService, (byte) 4));
                    }
                }
                migrationScannerService.onOperation();
                return;
            case 2:
                ContactRef contactRef = (ContactRef) obj;
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    // When offline, bit 32 stays clear and onOperation is not called, so this
                    // request still counts as unanswered.
                    migrationScannerService.wasOffline = true;
                } else {
                    migrationScannerService._serviceInitialized |= 32;
                    if (errorCode == ErrorCode.SUCCESS && contactRef != null) {
                        migrationScannerService.contactRef = contactRef;
                        migrationScannerService.onTwincodeFound((AccountMigrationScannerActivity) migrationScannerService.twinmeApplicationActivity, contactRef, null);
                    } else if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
                        migrationScannerService.onTwincodeError((AccountMigrationScannerActivity) migrationScannerService.twinmeApplicationActivity, errorCode);
                    } else {
                        migrationScannerService.onError(16, errorCode, null);
                    }
                    migrationScannerService.onOperation();
                }
                return;
            case 3:
                EventData eventData2 = (EventData) obj;
                if (errorCode == ErrorCode.SUCCESS && eventData2 != null) {
                    migrationScannerService._avatarId = eventData2;
                    migrationScannerService.runOnUiThread(new DelayedHideRunnable(migrationScannerService, (byte) 6));
                }
                // Bit 128 is set whether or not the request succeeded; only a successful reply
                // replaces _avatarId and schedules the delayed hide.
                migrationScannerService._serviceInitialized |= 128;
                migrationScannerService.onOperation();
                return;
            default:
                // This branch sets no bit in _serviceInitialized; it only forwards the scanned
                // barcode to the UI thread and continues.
                BarcodeResult barcodeResult = (BarcodeResult) obj;
                migrationScannerService.runOnUiThread(new ActionRunnable(migrationScannerService, barcodeResult, (byte) 19));
                migrationScannerService.onOperation();
                return;
        }
    }
}
