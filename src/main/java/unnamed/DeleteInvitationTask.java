package unnamed;

/**
 * Deletes an invitation of a space: it is forgotten and, unless silent, the engine's observers and
 * waiting operations hear that its id is gone (event 2) under the request id.
 */
public final class DeleteInvitationTask {
    public final TwinmeContext owner;
    public final long requestId;
    public final Invitation invitation;
    public final long timeout;
    public final boolean silent;

    public DeleteInvitationTask(TwinmeContext owner, long requestId, Invitation invitation, long timeout, boolean silent) {
        this.owner = owner;
        this.requestId = requestId;
        this.invitation = invitation;
        this.timeout = timeout;
        this.silent = silent;
    }

    public void start() {
        synchronized (owner.objects) {
            owner.objects.remove(invitation.id);
        }
        if (!silent) {
            ServiceCallRunnable.deliver(owner, requestId, invitation.id, (byte) 2);
        }
    }
}
