package unnamed;

/**
 * The answer to one step of a step-by-step job (an account migration or the invitation code
 * service): the job marks the step done, keeps its result and goes on, or hears the error.
 */
public final class StepCallback implements Runnable, RequestResultCallback, PacketListener {
    public final Object owner;
    public final byte kind;

    public StepCallback(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * The invitation code service is initialized (kind 0, scheduled on its context).
     */
    @Override
    public void run() {
        InvitationCodeService service = (InvitationCodeService) owner;
        service.state |= 0x2000;
        service.updateState();
    }

    /**
     * The repository that the migration creates exists; its result follows.
     */
    @Override
    public void onCreate(ContactEntry entry) {
        CreateAccountMigrationExecutor executor = (CreateAccountMigrationExecutor) owner;
        executor.stepFlags |= 256;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (owner instanceof InvitationCodeService) {
            InvitationCodeService service = (InvitationCodeService) owner;
            // Kind 1 lists the invitation codes, kind 2 the valid ones, kind 3 reads the twincode's avatar.
            int operation = kind == 1 ? 256 : kind == 2 ? 0x40000 : 65536;
            if (errorCode != ErrorCode.SUCCESS) {
                service.onError(operation, errorCode, null);
                return;
            }
            if (kind == 1) {
                // The screen lists the codes.
                service.pendingInvitations = (java.util.ArrayList) result;
                service.runOnUiThread(new CallbackDispatcher(service, (byte) 4));
            }
            if (kind == 3 && service.descriptor != null) {
                // The avatar of the twincode that the code was read into is there: the screen gets the twincode.
                service.post(new DispatchRunnable6(service, service.descriptor, (BinaryOrText) null));
            }
            if (kind == 2) {
                // The step before a new invitation code: the code is made next, valid for the
                // hours chosen (the task's kind).
                service.kind = (byte) service.validityPeriod;
                service.required |= 4;
                service.state &= ~(4 | 8);
            }
            service.state |= operation << 1;
            service.updateState();
            return;
        }

        CreateAccountMigrationExecutor executor = (CreateAccountMigrationExecutor) owner;
        // Kind 0 lists the repositories, 1 creates the content, 2 touches the repository and 4
        // creates it; each sets the done bit of its step.
        int done = kind == 0 ? 2 : kind == 1 ? 32 : kind == 2 ? 0x800 : 512;
        if (errorCode != ErrorCode.SUCCESS) {
            executor.onOperationError(done >> 1, errorCode, null);
            return;
        }
        if (kind == 1 && result instanceof EventData) {
            executor.accountMigration = (EventData) result;
        }
        executor.stepFlags |= done;
        executor.runSteps();
    }
}
