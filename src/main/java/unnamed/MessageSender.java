package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * Sends messages from a twincode to a peer twincode, secured with the twincode's keys.
 */
public interface MessageSender {

    /**
     * Sends the invitation content with its flags to the peer; the handler gets the outcome.
     */
    void sendInvitation(TwincodeKeys keys, Connection2 twincode, UUID peerTwincodeId, List flags, BinaryOrText content, RequestResultCallback handler);
}
