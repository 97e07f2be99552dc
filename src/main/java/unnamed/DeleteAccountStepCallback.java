/*
 * Carries the result of each of DeleteAccountMigration's four asynchronous steps back into it,
 * with the code byte naming the step. A SUCCESS result with a non-null UUID first reports to the
 * migration's context (steps 1 to 3), then ORs the step's done bit into the shared migration state
 * and calls execute again. Any other outcome goes to onFailure with the step's failure bit and the
 * received error code.
 */
package unnamed;

import java.util.UUID;

/**
 * One callback class serves four steps of DeleteAccountMigration, chosen by code. Success sets the
 * step's done bit (2, 8, 0x20, 0x80) and resumes execute. Failure passes the step's other bit (1,
 * 4, 16, 64) to onFailure.
 */
public final class DeleteAccountStepCallback implements RequestResultCallback {
    public final byte code;
    public final DeleteAccountMigration migration;

    public DeleteAccountStepCallback(DeleteAccountMigration deleteAccountMigration, byte code) {
        this.code = code;
        this.migration = deleteAccountMigration;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object object) {
        byte b = this.code;
        ErrorCode success = ErrorCode.SUCCESS;
        DeleteAccountMigration deleteAccountMigration = this.migration;
        // The cast runs before the switch, so a result that is not a UUID throws
        // ClassCastException whatever the code.
        UUID uuid = (UUID) object;
        switch (b) {
            case 0:
                // SUCCESS with a null UUID counts as failure.
                if (errorCode == success && uuid != null) {
                    // OR keeps the bits that earlier steps already set in the shared state.
                    deleteAccountMigration.state |= 2;
                    deleteAccountMigration.execute();
                    return;
                }
                deleteAccountMigration.onFailure(1, errorCode, null);
                return;
            case 1:
                if (errorCode == success && uuid != null) {
                    // This step uses the returned UUID only for the null check; the report carries
                    // the migration's pending event instead.
                    deleteAccountMigration.context.reportError(ReportReason.NULL_OBJECT, (EventData) deleteAccountMigration.pending, 245);
                    deleteAccountMigration.state |= 8;
                    deleteAccountMigration.execute();
                    return;
                }
                deleteAccountMigration.onFailure(4, errorCode, null);
                return;
            case 2:
                if (errorCode == success && uuid != null) {
                    // The report pairs the UUID this step returned with the migration's target.
                    deleteAccountMigration.context.reportError(ReportReason.INVALID_FACTORY_ID, uuid, (UUID) deleteAccountMigration.target);
                    deleteAccountMigration.state |= 0x20;
                    deleteAccountMigration.execute();
                    return;
                }
                deleteAccountMigration.onFailure(16, errorCode, null);
                return;
            // Any code other than 0 to 2 takes this branch.
            default:
                if (errorCode == success && uuid != null) {
                    // Here pending must be an EventData, since its id goes into the report.
                    deleteAccountMigration.context.reportError(ReportReason.INVALID_SUBJECT, uuid, ((EventData) deleteAccountMigration.pending).id);
                    deleteAccountMigration.state |= 0x80;
                    deleteAccountMigration.execute();
                    return;
                }
                deleteAccountMigration.onFailure(64, errorCode, null);
        }
    }
}
