package unnamed;

import java.util.UUID;

/**
 * The conversation with one contact: the contact's own twincode on our side and the peer's
 * twincode on the other, which a new pairing replaces.
 */
public final class ContactConversation extends BaseConversation implements Conversation {

    public final ContactEntry contact;
    public Connection2 peerTwincodeOutbound;

    public ContactConversation(TableRowId databaseId, UUID conversationId, ContactEntry contact, Connection2 peerTwincodeOutbound) {
        super(databaseId, conversationId);
        this.contact = contact;
        this.peerTwincodeOutbound = peerTwincodeOutbound;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    /**
     * The conversation goes on while the peer's twincode is known.
     */
    @Override
    public boolean isActive() {
        return this.peerTwincodeOutbound != null;
    }

    /**
     * The peer of a descriptor from the contact's twincode is the contact itself, not a member to look up.
     */
    @Override
    public boolean isSent() {
        return false;
    }

    @Override
    public ContactEntry getPeer() {
        return this.contact;
    }

    @Override
    public ContactEntry getSubject() {
        return this.contact;
    }

    @Override
    public UUID getSubjectId() {
        return this.contact.getId();
    }

    @Override
    public UUID getAvatarId() {
        Connection2 twincode = this.peerTwincodeOutbound;
        Object avatarId = twincode == null ? null : twincode.getAttribute("avatarId");
        return avatarId instanceof UUID ? (UUID) avatarId : null;
    }

    @Override
    public UUID getTwincodeId() {
        Connection2 twincode = this.peerTwincodeOutbound;
        return twincode == null ? null : twincode.id;
    }

    @Override
    public UUID getLocalTwincodeId() {
        return this.contact.getTwincodeId();
    }

    @Override
    public UUID getTwincodeOutboundId() {
        Connection2 twincode = this.contact.getTwincode();
        return twincode == null ? null : twincode.id;
    }

    @Override
    public UUID getContactId() {
        return this.contact.getId();
    }

    @Override
    public ContactChange getContact() {
        return (ContactChange) this.contact;
    }

    /**
     * Permissions are those that a group grants its members; both sides of a contact's
     * conversation have them all.
     */
    @Override
    public boolean hasPermission(BitMask permission) {
        return true;
    }
}
