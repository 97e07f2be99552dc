package unnamed;

/**
 * Hears the conversation service for a chat service: a descriptor added to a conversation or
 * changed in it is handed to the chat service, which keeps the conversations it tracks; one sent
 * or received lists them again.
 */
public final class ServiceListener extends EventListenerAdapter {

    public final ChatService service;
    public final byte kind;

    public ServiceListener(ChatService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onResume(long requestId, ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        service.onUpdateConversation(conversationEvent, cacheEntry);
    }

    @Override
    public void onPause(long requestId, ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        service.onUpdateConversation(conversationEvent, cacheEntry);
    }

    /**
     * A descriptor received in a conversation that the chat service lists: the conversations are
     * listed again, the newest first.
     */
    @Override
    public void onPopDescriptor(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
        if (service.trackedIds.contains(conversationEvent.getId())) {
            service.execute(service::listConversations);
        }
    }

    /**
     * A descriptor sent in a listed conversation: as a received one.
     */
    @Override
    public void onPushDescriptor(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
        onPopDescriptor(requestId, conversationEvent, descriptor);
    }
}
