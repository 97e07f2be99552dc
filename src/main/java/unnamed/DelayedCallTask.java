/*
 * Runnable that forwards the stored member and geolocation descriptor to the listener's onTimeout,
 * with 0 as the first argument and 1 as the last; both kind branches make exactly the same call,
 * so the kind does not change the outcome.
 */
package unnamed;

public final class DelayedCallTask implements Runnable {
    public final byte kind;
    public final EventListenerAdapter target;
    public final MemberConversation member;
    public final GeolocationDescriptor descriptor;

    public DelayedCallTask(EventListenerAdapter target, MemberConversation member, GeolocationDescriptor descriptor, byte i) {
        this.kind = i;
        this.target = target;
        this.member = member;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.onTimeout(0L, this.member, this.descriptor, 1);
                return;
            default:
                this.target.onTimeout(0L, this.member, this.descriptor, 1);
        }
    }
}
