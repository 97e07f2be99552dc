package unnamed;

import java.util.HashSet;
import java.util.Map;

/**
 * Tells a listener of the conversation service of a packet of a member's data channel, on the
 * service's executor. Kind 0: the peer pushed a transient object; 1: one of our descriptors
 * changed at the peer; 11: the annotations of a descriptor changed, by member.
 */
public final class ListenerTask implements Runnable {

    public final EventListenerAdapter listener;
    public final MemberConversation member;
    public final Object record;
    public final Map updates;
    public final byte kind;

    public ListenerTask(EventListenerAdapter listener, MemberConversation member, Object record, byte kind) {
        this(null, listener, member, record, kind);
    }

    public ListenerTask(Map updates, EventListenerAdapter listener, MemberConversation member, Object record, byte kind) {
        this.updates = updates;
        this.listener = listener;
        this.member = member;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ConversationEvent conversation = this.member.getConversation();
        switch (this.kind) {
            case 0: {
                TransientObject object = new TransientObject(((RequestSubject) this.record).value);
                object.timestamp = ((RequestSubject) this.record).timestamp;
                this.listener.onTransientObject(conversation, object);
                return;
            }
            case 11:
                this.listener.onRelease(conversation, (Descriptor) this.record, this.member.getConnection(), new HashSet(this.updates.keySet()));
                return;
            default:
                this.listener.onAbort(conversation, (Descriptor) this.record);
        }
    }
}
