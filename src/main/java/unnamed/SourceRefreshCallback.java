package unnamed;

/**
 * The answer to a step of a ListMembersExecutor: kind 0 the refresh of the group's members, 1 the
 * load of a missing member, which joins the cached ones. A success sets the step's done bit and
 * lets the executor go on; an error goes to its handleError under the step's start bit.
 */
public final class SourceRefreshCallback implements RequestResultCallback {
    public final ListMembersExecutor executor;
    public final byte kind;

    public SourceRefreshCallback(ListMembersExecutor executor, byte kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        ListMembersExecutor executor = this.executor;
        if (errorCode != ErrorCode.SUCCESS) {
            executor.handleError(this.kind == 0 ? 1 : 0x10, errorCode, null);
            return;
        }
        if (this.kind == 0) {
            executor.state |= 2;
        } else {
            if (result instanceof GroupMemberProxy) {
                executor.cachedMembers.add((GroupMemberProxy) result);
            }
            executor.state |= 0x20;
        }
        executor.execute();
    }
}
