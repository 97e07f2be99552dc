package unnamed;

/**
 * A transfer invitation sent and not answered yet, with the time it was sent.
 */
public final class PendingInvite {

    public final long sentTime;

    public PendingInvite() {
        this.sentTime = System.currentTimeMillis();
    }
}
