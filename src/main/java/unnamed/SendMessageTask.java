/*
 * Holds everything a text send needs, and when run, resolves the target conversation and hands the
 * message to the conversation service's pushMessage. Exactly one of conversation and subject is
 * set, depending on which public constructor was used. For a subject, the conversation is fetched
 * from the service when the task runs, not when it is built. If no conversation is found, nothing
 * is sent.
 */
package unnamed;

/**
 * Sends a text message in a conversation, or in the conversation of a subject, through the
 * engine's conversation service.
 */
public final class SendMessageTask implements Runnable {
    public final TwinmeContext twinmeContext;
    /**
     * Passed unchanged to pushMessage.
     */
    public final long requestId;
    public final ConversationEvent conversation;
    public final ContactChange subject;
    public final DescriptorId replyTo;
    public final String message;
    public final boolean allowCopy;
    public final long expireTimeout;

    public SendMessageTask(TwinmeContext twinmeContext, long requestId, ConversationEvent conversation, DescriptorId replyTo, String message, boolean allowCopy, long expireTimeout) {
        // Leaves subject null, so run uses this conversation directly.
        this(twinmeContext, requestId, conversation, null, replyTo, message, allowCopy, expireTimeout);
    }

    public SendMessageTask(TwinmeContext twinmeContext, long requestId, ContactChange subject, DescriptorId replyTo, String message, boolean allowCopy, long expireTimeout) {
        // Leaves conversation null, so run looks it up from subject.
        this(twinmeContext, requestId, null, subject, replyTo, message, allowCopy, expireTimeout);
    }

    private SendMessageTask(TwinmeContext twinmeContext, long requestId, ConversationEvent conversation, ContactChange subject, DescriptorId replyTo, String message, boolean allowCopy, long expireTimeout) {
        this.twinmeContext = twinmeContext;
        this.requestId = requestId;
        this.conversation = conversation;
        this.subject = subject;
        this.replyTo = replyTo;
        this.message = message;
        this.allowCopy = allowCopy;
        this.expireTimeout = expireTimeout;
    }

    /**
     * A subject's conversation is looked up (and made) first; the expiry is in milliseconds.
     */
    @Override
    public void run() {
        ConversationServiceImpl service = twinmeContext.evroren.conversationService;
        // The lookup happens at run time, on whatever thread runs the task, so the task can be
        // built before that conversation exists.
        ConversationEvent target = conversation != null ? conversation : service.getConversation(subject);
        // A null lookup skips the send silently; no error is raised here.
        if (target != null) {
            service.pushMessage(requestId, target, replyTo, message, allowCopy, expireTimeout);
        }
    }
}
