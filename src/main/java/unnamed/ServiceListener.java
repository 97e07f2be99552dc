package unnamed;

/**
 * Hears the conversation service for a chat service: a descriptor added to a conversation or
 * changed in it is handed to the chat service, which keeps the conversations it tracks.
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
}
