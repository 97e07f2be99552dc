/*
 * Runnable that passes a peer invitation item on to its listener: mode 0 hands the whole item to
 * handleItem, and any other mode hands its descriptor to handleInvitation with 2.
 */
package unnamed;

public final class PeerInvitationItemRunnable implements Runnable {
    public final byte mode;
    public final PeerInvitationItem owner;

    public PeerInvitationItemRunnable(PeerInvitationItem item, byte mode) {
        this.mode = mode;
        this.owner = item;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.listener.handleItem(owner);
                break;
            default:
                owner.listener.handleInvitation(owner.descriptor, 2);
                break;
        }
    }

}
