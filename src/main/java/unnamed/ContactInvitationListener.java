package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * What the invitation code screens hear from the invitation code service.
 */
public interface ContactInvitationListener {

    void onGetTwincode(Connection2 twincodeOutbound);

    void onGetContact(Contact contact);

    void onLimitReached();

    void onInvitationCodeError();

    void onCreateInvitationCode(PeerInfo peer);

    void onLocalTwincode();

    void onGetInvitationCodes(ArrayList<PeerInfo> peerInfos);

    void onDeleteInvitationCode(UUID peerId);
}
