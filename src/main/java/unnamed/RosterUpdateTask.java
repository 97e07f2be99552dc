package unnamed;

/**
 * A peer updated the roster of a group or left it: the group's twincode is read again from the
 * server, the observers hear of the group, and the invocation is answered with the result.
 */
public final class RosterUpdateTask implements Runnable {

    public final TwinmeContext context;
    public final ContactInfo group;
    public final RequestResultCallback callback;

    public RosterUpdateTask(TwinmeContext context, ContactInfo group, RequestResultCallback callback) {
        this.context = context;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public void run() {
        Connection2 twincode = this.group.getTwincode();
        this.context.services.twincodeOutboundService.getTwincode(twincode.id, 0L, (errorCode, result) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                this.context.updateGroup(0L, this.group);
            }
            this.callback.onResult(errorCode, result);
        });
    }
}
