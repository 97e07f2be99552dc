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
     * True when the sender of a descriptor is looked up among the conversation's members (a
     * group's), false when the peer is known (a contact's).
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
    boolean hasPermission(BitMask permission);

    /** Whether this is the conversation of the list with this id: the list is its subject. */
    default boolean belongsTo(UUID listId) {
        return listId != null && listId.equals(getSubjectId());
    }
}
