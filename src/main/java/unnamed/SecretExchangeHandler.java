package unnamed;

/**
 * Follows the exchange of a conversation secret with a peer, step after step, for the service that
 * started it.
 */
public final class SecretExchangeHandler {
    public final ConversationServiceImpl service;

    public SecretExchangeHandler(ConversationServiceImpl service) {
        this.service = service;
    }
}
