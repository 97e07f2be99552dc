package unnamed;

/**
 * Follows the exchange of a conversation secret with a peer, step after step, for the service that
 * started it.
 */
public final class SecretExchangeHandler {
    public final ConversationService3 service;

    public SecretExchangeHandler(ConversationService3 service) {
        this.service = service;
    }
}
