package unnamed;

/**
 * Sends a copy of an existing descriptor (a shared file, image or object) in the conversation of
 * a subject, through the engine's conversation service.
 */
public final class SendDescriptorTask implements Runnable {
    public final TwinmeContext twinmeContext;
    public final long requestId;
    public final ContactChange subject;
    public final Descriptor descriptor;
    public final boolean allowCopy;

    public SendDescriptorTask(TwinmeContext twinmeContext, long requestId, ContactChange subject, Descriptor descriptor, boolean allowCopy) {
        this.twinmeContext = twinmeContext;
        this.requestId = requestId;
        this.subject = subject;
        this.descriptor = descriptor;
        this.allowCopy = allowCopy;
    }

    /**
     * The subject's conversation is looked up (and made) first.
     */
    @Override
    public void run() {
        ConversationServiceImpl service = twinmeContext.evroren.conversationService;
        ConversationEvent conversation = service.getConversation(subject);
        if (conversation != null) {
            service.forwardDescriptor(requestId, conversation, descriptor, allowCopy);
        }
    }
}
