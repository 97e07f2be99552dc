package unnamed;

/**
 * The answer to a step of a {@link CreateInvitationCodeTask}: kind 0 for the invitation twincode
 * sent to the server, kind 1 for the invitation stored; either one lets the task go on.
 */
public final class InvitationCodeListener {
    public final CreateInvitationCodeTask task;
    public final byte kind;

    public InvitationCodeListener(CreateInvitationCodeTask task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    public void onResult(ErrorCode errorCode, Object result) {
        CreateInvitationCodeTask task = this.task;
        if (errorCode != ErrorCode.SUCCESS) {
            task.complete(errorCode);
            return;
        }
        if (kind == 0) {
            // The server's code for the invitation twincode, valid for the task's hours.
            if (task.invitation != null && result instanceof String) {
                task.invitation.expirationInfo = new ExpirationInfo((String) result, task.kind);
            }
            task.state |= 8;
        } else {
            if (result instanceof PeerInfo) {
                task.invitation = (PeerInfo) result;
            }
            task.state |= 0x20;
        }
        task.execute();
    }
}
