package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * What the invitation code screens hear from the invitation code service.
 */
public interface ContactInvitationListener extends ServiceObserver {

    void onGetTwincode(Connection2 twincodeOutbound);

    void onGetContact(Contact contact);

    void onLimitReached();

    void onInvitationCodeError();

    void onCreateInvitationCode(PeerInfo peer);

    void onLocalTwincode();

    void onGetInvitationCodes(ArrayList<PeerInfo> peerInfos);

    void onDeleteInvitationCode(UUID peerId);

    /**
     * The service's own names for these events (CallbackDispatcher); each passes on to the
     * screens' callback of the same meaning.
     */
    default void onLoading() {
    }

    /**
     * Sent when the code asked for is not found or has expired.
     */
    default void onLoaded() {
        onInvitationCodeError();
    }

    default void onCodeReceived(PeerInfo peer) {
        onCreateInvitationCode(peer);
    }

    default void onError() {
        onInvitationCodeError();
    }

    default void onInvitationsUpdated(ArrayList<PeerInfo> peerInfos) {
        onGetInvitationCodes(peerInfos);
    }

    default void onRefresh() {
    }

    default void onMessage(String message) {
        onInvitationCodeError();
    }

    default void onContact(Contact contact) {
        onGetContact(contact);
    }

    default void onContactRef(ContactRef twincodeOutbound) {
        onGetTwincode(twincodeOutbound);
    }

    default void onUuid(UUID peerId) {
        onDeleteInvitationCode(peerId);
    }
}
