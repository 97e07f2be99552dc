/*
 * When run, reports a timeout to the owner for the stored request and descriptor, always with 0 as
 * the first argument. Kinds 0 and 1 pass 1 as the last argument, and every other kind passes 2.
 */
package unnamed;

public final class DelayedTaskRunnable implements Runnable {
    /**
     * Only 0 and 1 are tested; any other value takes the default branch.
     */
    public final byte kind;
    public final EventListenerAdapter owner;
    public final MemberConversation request;
    public final MediaDescriptor context;

    public DelayedTaskRunnable(EventListenerAdapter owner, MemberConversation request, MediaDescriptor context, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    public final void run() {
        EventListenerAdapter eventListenerAdapter;
        switch (kind) {
            case 0:
                eventListenerAdapter = this.owner;
                eventListenerAdapter.onTimeout(0L, this.request, this.context, 1);
                return;
            case 1:
                eventListenerAdapter = this.owner;
                eventListenerAdapter.onTimeout(0L, this.request, this.context, 1);
                return;
            default:
                eventListenerAdapter = this.owner;
                eventListenerAdapter.onTimeout(0L, this.request, this.context, 2);
        }
    }
}
