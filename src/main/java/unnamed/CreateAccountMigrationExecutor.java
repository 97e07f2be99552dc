/*
 * Runs account-migration setup as a chain of asynchronous steps tracked by bit pairs in stepFlags:
 * a started bit set before each call, and a done bit checked before moving on. In order, it lists
 * repositories, creates a twincode factory with account-migration attributes, updates the outbound
 * twincode of accountMigration, and, only when pendingUpdate is set, creates a repository. It then
 * reports SUCCESS with accountMigration and finishes. Each StepCallback carries a byte tag naming
 * the step it answers, and each call to runSteps advances as far as the flags allow.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public final class CreateAccountMigrationExecutor extends StepJob {
    public EventData accountMigration;
    public final AccountMigrationCallback resultCallback;
    public boolean hasPendingUpdate;
    public IdentityKey pendingUpdate;

    public CreateAccountMigrationExecutor(TwinmeContext twinmeContext, AccountMigrationCallback accountMigrationCallback) {
        super(0L, twinmeContext, "CreateAccountMigrat...");
        this.resultCallback = accountMigrationCallback;
        this.hasPendingUpdate = false;
    }

    @Override // unnamed.StepJob
    public final void onOperationError(int operationId, ErrorCode errorCode, String message) {
        // An offline error is not reported: the job stays open and resetStepFlags can later rerun
        // the half-done step. Any other error ends the job with a null result.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.offline = true;
        } else {
            this.resultCallback.onResult(errorCode, null);
            finish();
        }
    }

    @Override // unnamed.StepJob
    public final void resetStepFlags() {
        if (this.offline) {
            // Steps that were started but not finished must be restarted
            int flags = this.stepFlags;
            // Factory step started (16) but not done (32): clearing 16 (mask -17 equals ~16) makes
            // runSteps send the factory request again.
            if ((flags & 16) != 0 && (flags & 32) == 0) {
                flags &= -17;
                this.stepFlags = flags;
            }
            // The same rule applies to the twincode update pair, started 0x400 and done 0x800.
            if ((flags & 0x400) != 0 && (flags & 0x800) == 0) {
                this.stepFlags = flags & ~0x400;
            }
        }
        super.resetStepFlags();
    }

    @Override // unnamed.StepJob
    public final void runSteps() {
        // Once finished, runSteps does nothing, so late calls cannot report a second result.
        if (this.finished) {
            return;
        }
        int flags = this.stepFlags;
        if ((flags & 1) == 0) {
            this.stepFlags = flags | 1;
            RepositoryService repositoryService = this.context.evroren.repositoryService;
            // hasPendingUpdate becomes true if any of the three schemas exists; each later lookup
            // runs only while it is still false.
            boolean hasSchema = repositoryService.hasSchema(Contact.SCHEMA_ID);
            this.hasPendingUpdate = hasSchema;
            if (!hasSchema) {
                hasSchema = repositoryService.hasSchema(ContactInfo.SCHEMA_ID);
                this.hasPendingUpdate = hasSchema;
            }
            if (!hasSchema) {
                this.hasPendingUpdate = repositoryService.hasSchema(CallResult.SCHEMA_ID);
            }
            repositoryService.listRepositories(RepositoryKinds.DEFAULT, null, new StepCallback(this, (byte) 0));
            return;
        }
        // Nothing beyond the listing runs until bit 2 shows that the listing is done.
        if ((flags & 2) != 0) {
            if ((flags & 16) == 0) {
                this.stepFlags = flags | 16;
                ArrayList arrayList = new ArrayList();
                BufferUtils.populate(arrayList);
                ArrayList arrayList2 = new ArrayList();
                // The schema flag from the first step decides which migration attributes go into
                // the factory; the same flag is reused for the twincode update.
                MiscUtils.addAccountMigration(arrayList2, this.hasPendingUpdate);
                this.context.evroren.twincodeFactoryService.createFactory(arrayList, null, arrayList2, EventData.DEFAULT, new StepCallback(this, (byte) 1));
                return;
            }
            if ((flags & 32) != 0) {
                if ((flags & 0x400) == 0) {
                    this.stepFlags = flags | 0x400;
                    EventData eventData = this.accountMigration;
                    // The update needs accountMigration and its outbound twincode; either being
                    // null sends control to the skip path below.
                    Connection2 connection2 = eventData == null ? null : eventData.getTwincodeOutbound();
                    if (connection2 != null) {
                        ArrayList arrayList3 = new ArrayList();
                        MiscUtils.addAccountMigration(arrayList3, this.hasPendingUpdate);
                        this.context.evroren.twincodeOutboundService.updateTwincode(connection2, arrayList3, null, new StepCallback(this, (byte) 2));
                        return;
                    }
                    Log.e("CreateAccountMigrat...", "UPDATE_TWINCODE step required but mAccountMigration or its twincodeOutbound is null.");
                    // Without a twincode the update step is skipped and marked as done
                    flags = this.stepFlags | 0x800;
                    this.stepFlags = flags;
                }
                // With pendingUpdate null, the result is sent as soon as the update step is marked
                // done.
                if ((flags & 0x800) != 0) {
                    if (this.pendingUpdate != null) {
                        if ((flags & 256) == 0) {
                            this.stepFlags = flags | 256;
                            this.context.evroren.repositoryService.createRepository(RepositoryKinds.DEFAULT, new StepCallback(this, (byte) 3), new StepCallback(this, (byte) 4));
                            return;
                        }
                        // Repository requested (256) but not yet done (512): return and wait for a
                        // later runSteps call.
                        if ((flags & 512) == 0) {
                            return;
                        }
                    }
                    this.resultCallback.onResult(ErrorCode.SUCCESS, this.accountMigration);
                    finish();
                }
            }
        }
    }
}
