package unnamed;

import java.util.UUID;

/**
 * The keys that the engine reads from a group's twincode.
 */
public final class Constants {

    /**
     * The key session of a group twincode: the twincode names both the session and the key that
     * signs for it. Null when the twincode has no public key (an unsigned group), and then no
     * member is given permissions through the session.
     */
    public static SessionKey getSessionKey(ContactRef twincode) {
        if (twincode == null || !twincode.hasPublicKey()) {
            return null;
        }
        UUID twincodeId = twincode.getId();
        return new SessionKey(twincodeId, twincodeId);
    }
}
