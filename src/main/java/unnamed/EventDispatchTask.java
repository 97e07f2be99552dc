package unnamed;

/**
 * The peer device of an account migration invited our migration object with its twincode: the
 * twincode is kept as the migration's peer, the object is saved, then the observers hear of the
 * migration. Bits of state: 1 save asked for, 2 saved.
 */
public final class EventDispatchTask extends StepJob {
    public int state;
    public PairConnectInvocation invocation;
    public final EventData accountMigration;
    public final Connection2 peerTwincodeOutbound;

    public EventDispatchTask(TwinmeContext twinmeContext, PairConnectInvocation invocation, EventData accountMigration) {
        super(0L, twinmeContext, "EventDispatchTask");
        this.invocation = invocation;
        this.accountMigration = accountMigration;
        this.peerTwincodeOutbound = invocation.twincode;
    }

    @Override
    public final void clearStaleFlags() {
        // A save cut off by a restart is asked for again.
        if (started && (state & 1) != 0 && (state & 2) == 0) {
            state &= ~1;
        }
        super.clearStaleFlags();
    }

    @Override
    public final void onOperation() {
        if (finished) {
            return;
        }
        if ((state & 1) == 0) {
            state |= 1;
            accountMigration.setPeerTwincodeOutbound(peerTwincodeOutbound);
            twinmeContext.evroren.repositoryService.updateObject(accountMigration, (errorCode, result) -> {
                if (errorCode != ErrorCode.SUCCESS) {
                    onError(1, errorCode, null);
                    return;
                }
                state |= 2;
                onOperation();
            });
            return;
        }
        if ((state & 2) == 0) {
            return;
        }
        for (Object observer : twinmeContext.observers) {
            if (observer instanceof EvrorenEventObserver) {
                twinmeContext.executor.execute(new TaskRunner2(observer, accountMigration, (byte) 8));
            }
        }
        stop();
    }

    @Override
    public final void stop() {
        // The invitation is answered once, whether the migration was saved or not.
        if (invocation != null) {
            twinmeContext.acknowledgeInvocation(invocation.id, ErrorCode.SUCCESS);
            invocation = null;
        }
        super.stop();
    }
}
