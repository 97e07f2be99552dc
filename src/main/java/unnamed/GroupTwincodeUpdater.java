package unnamed;

/**
 * Takes in a group whose twincode was read again, so that its observers see the new attributes,
 * then answers the callback.
 */
public final class GroupTwincodeUpdater implements Runnable {
    public final TwinmeContext twinmeContext;
    public final Group group;
    public final RequestResultCallback callback;

    public GroupTwincodeUpdater(TwinmeContext twinmeContext, Group group, RequestResultCallback callback) {
        this.twinmeContext = twinmeContext;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public void run() {
        twinmeContext.onUpdateGroup(twinmeContext.newRequestId(), group);
        callback.onResult(ErrorCode.SUCCESS, null);
    }
}
