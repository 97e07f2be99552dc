/*
 * Callbacks for the invitation flow: subscription, a scanned invitation, and the done, cancelled,
 * failure and retry outcomes.
 */
package unnamed;

public interface InvitationCallbacks extends ActivityCallback {

    void onSubscription(ServerAddress serverAddress);

    void onInvitation(final BarcodeResult messageInfo, final ServerAddress serverAddress);

    void onDone();

    void onCancelled();

    void onFailure();

    void onRetry();
}
