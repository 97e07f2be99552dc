package unnamed;

/**
 * Hands a listener of the conversation service an object that the peer pushed without storing it
 * (kind 2: a typing action), on the service's executor.
 */
public final class TransientObjectRunnable implements Runnable {

    public final EventListenerAdapter listener;
    public final MemberConversation member;
    public final TransientObject transientObject;
    public final byte kind;

    public TransientObjectRunnable(EventListenerAdapter listener, MemberConversation member, TransientObject transientObject, byte kind) {
        this.listener = listener;
        this.member = member;
        this.transientObject = transientObject;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.listener.onTransientObject(this.member.getConversation(), this.transientObject);
    }
}
