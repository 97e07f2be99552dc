package unnamed;

/**
 * Deletes a group of a space: the group is forgotten, then the engine's observers and waiting
 * operations hear that its id is gone (event 3) under the request id.
 */
public final class DeleteGroupTask {
    public final TwinmeContext owner;
    public final long requestId;
    public final Group group;
    public final long timeout;

    public DeleteGroupTask(TwinmeContext owner, long requestId, Group group, long timeout) {
        this.owner = owner;
        this.requestId = requestId;
        this.group = group;
        this.timeout = timeout;
    }

    public void start() {
        owner.deleteGroup(requestId, group);
        ServiceCallRunnable.deliver(owner, requestId, group.getId(), (byte) 3);
    }
}
