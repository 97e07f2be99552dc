package unnamed;

/**
 * Tells the screen of the invitation code that was created (kind 2).
 */
public final class InvitationCodeTask implements Runnable {
    public final InvitationCodeService service;
    public final byte kind;

    public InvitationCodeTask(InvitationCodeService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        ContactInvitationListener listener = service.listener;
        if (listener != null) {
            listener.onCreateInvitationCode(service.invitationCode);
        }
    }
}
