package unnamed;

import java.util.UUID;

/**
 * A conversation: with a contact or a group, the peer that it is held with and the twincodes on
 * each side.
 */
public interface ConversationEvent extends ConversationBase {

    UUID getId();

    boolean hasId(UUID id);

    boolean isGroup();

    boolean isActive();

    /**
     * True for a conversation that we opened, false for one that the peer opened.
     */
    boolean isSent();

    ContactEntry getPeer();

    ContactEntry getSubject();

    UUID getSubjectId();

    UUID getAvatarId();

    UUID getTwincodeId();

    UUID getLocalTwincodeId();

    UUID getTwincodeOutboundId();

    /** Whether the conversation allows what the permission names. */
    boolean hasPermission(BitFlags2 permission);

    /** Whether this is the conversation of the list with this id: the list is its subject. */
    default boolean belongsTo(UUID listId) {
        return listId != null && listId.equals(getSubjectId());
    }
}
