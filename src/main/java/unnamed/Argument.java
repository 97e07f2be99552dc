package unnamed;

import java.util.UUID;

/**
 * The subject a list row or a preview stands for: a contact or a group, or a member of one.
 */
public interface Argument extends Originator {

    UUID getId();

    boolean isGroup();

    /**
     * The twincode of the peer, or null when it has none yet.
     */
    UUID peerTwincodeId();

    /**
     * The contact's twincode reference, or null for a subject that is no contact.
     */
    ContactRef contactRef();

    UUID getAvatarId();
}
