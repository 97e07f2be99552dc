/*
 * Carries a session id, a peer id, a member list and key material. The key is wrapped as
 * BinaryOrText, while the secret array is stored as given. Only ready can change after
 * construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class PeerDescriptor {

    //
    // Fields
    //

    public final UUID sessionId;
    public final BinaryOrText key;
    public final UUID peerId;
    public final byte[] secret;
    public final ArrayList members;
    public boolean ready;

    //
    // Constructors
    //

    public PeerDescriptor(UUID sessionId, byte[] key, byte[] secret, UUID peerId, ArrayList members) {
        this.sessionId = sessionId;
        this.key = BinaryOrText.fromBytes(key);
        this.secret = secret;
        this.peerId = peerId;
        this.members = members;
    }
}
