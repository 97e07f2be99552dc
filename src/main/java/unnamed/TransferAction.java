package unnamed;

/**
 * Answers a contact shared with us: the share takes the operation as its state and the answer is
 * queued for the peer of the conversation (2 accepts the contact into the space, 4 declines it).
 */
public final class TransferAction implements Runnable {
    public final TwinmeContext context;
    public final ConversationEvent conversation;
    public final ContactShareDescriptor descriptor;
    public final Space space;
    public final int operation;
    public final boolean notify;

    public TransferAction(TwinmeContext context, ConversationEvent conversation, ContactShareDescriptor descriptor, Space space, int operation, boolean notify) {
        this.context = context;
        this.conversation = conversation;
        this.descriptor = descriptor;
        this.space = space;
        this.operation = operation;
        this.notify = notify;
    }

    @Override
    public void run() {
        ConversationServiceImpl service = this.context.services.conversationService;
        MemberConversation member = service == null ? null : service.store.findMember(this.conversation);
        if (member == null) {
            return;
        }
        this.descriptor.state = this.operation;
        java.util.HashMap answers = new java.util.HashMap();
        answers.put(member, new AnswerContactShareAction(member, this.descriptor));
        service.scheduleOperations(answers);
        if (this.notify) {
            service.notifyChanged(this.descriptor, member);
        }
    }
}
