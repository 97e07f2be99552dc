/*
 * Runs one deferred listener callback for a member conversation and descriptor, with kind choosing
 * the callback. Kind 2 reports the descriptor as updated. Kinds 0 and 1, and every other value,
 * report a timeout with code 2. Each call passes 0 as the first argument.
 */
package unnamed;

public final class PeerTaskRunnable implements Runnable {
    public final byte kind;
    public final MemberConversation member;
    public final EventListenerAdapter listener;
    public final Descriptor descriptor;

    public PeerTaskRunnable(EventListenerAdapter eventListenerAdapter, MemberConversation memberConversation, Descriptor descriptor, byte b) {
        this.kind = b;
        this.listener = eventListenerAdapter;
        this.member = memberConversation;
        this.descriptor = descriptor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.listener.onTimeout(0L, this.member, this.descriptor, 2);
                return;
            case 1:
                this.listener.onTimeout(0L, this.member, this.descriptor, 2);
                return;
            case 2:
                this.listener.onDescriptorUpdated(0L, this.member, this.descriptor);
                return;
            default:
                this.listener.onTimeout(0L, this.member, this.descriptor, 2);
                return;
        }
    }
}
