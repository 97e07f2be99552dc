/*
 * Extends ProviderContext with a handler for a peer's response and a getter that returns an
 * ActionDispatcher.
 */
package unnamed;

public interface ResponseHandler extends ProviderContext {

    void handleResponse(ContactEntry peer);

    ActionDispatcher getConnectionState();
}
