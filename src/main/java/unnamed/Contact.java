package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * A contact: the twincode pair that we gave it, the peer twincode that it gave us, its space and
 * the capabilities that each side grants. The engine fills it from its database row and from the
 * twincodes; a contact of type 5 is a room.
 */
public class Contact extends Profile implements ContactChange {

    public static final UUID SCHEMA_ID = UUID.fromString("c65deddf-85be-4781-9d7d-4798e9fc467e");

    private static final int TYPE_ROOM = 5;

    public Space space;
    public UUID domainId;
    public UUID groupId;
    public String peerId;
    public UUID peerTwincodeId;
    public Connection2 peerConnection;
    public Capabilities capabilities;
    public Capabilities identityCapabilities;
    public Capabilities privateCapabilities;
    public CallRequest request;
    public Object invitation;
    public boolean pending;
    public boolean needsUpdate;
    public boolean deleted;
    public boolean hidden;
    public boolean disabled;
    public boolean system;
    public boolean subscribed;
    public boolean roomAdmin;
    public int type;
    public int status;
    public int certificationLevel;
    public String identityName;
    public Bitmap identityAvatar;
    public String peerName;
    public String peerDescription;
    public ImageRowId avatarId;
    public IdentityKey identityKey;
    public Object groupKey;
    public Object secondaryKey;
    public UUID contactId;

    public Contact(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }

    /**
     * The name that we gave the contact, else the name that its peer publishes.
     */
    @Override
    public synchronized String getName() {

        return name != null ? name : peerName;
    }

    public synchronized String getDescription() {

        return description != null ? description.toString() : null;
    }

    public synchronized String getPeerName() {

        return peerName;
    }

    public synchronized String getPeerDescription() {

        return peerDescription;
    }

    /** The name that we show the contact: the one set for it, else the one its twincode of ours carries. */
    public synchronized String getIdentityName() {

        return identityName != null || twincodeOutbound == null ? identityName : twincodeOutbound.name;
    }

    public synchronized Bitmap getIdentityAvatar() {

        return identityAvatar;
    }

    public boolean hasIdentity() {

        return getTwincodeOutbound() != null;
    }

    /** The id of the contact's picture: the one given to it here, else the peer's. */
    public synchronized ImageRowId getAvatarId() {

        return avatarId != null ? avatarId : avatar;
    }

    public boolean hasAvatar() {

        return getAvatar() != null || getAvatarId() != null;
    }

    public synchronized Capabilities getCapabilities() {

        return capabilities != null ? capabilities : new Capabilities();
    }

    public synchronized Capabilities getIdentityCapabilities() {

        return identityCapabilities != null ? identityCapabilities : new Capabilities(twincodeOutbound == null ? null : twincodeOutbound.serializedCapabilities);
    }

    /**
     * The capabilities that we grant the peer, as the "capabilities" attribute of our twincode.
     */
    public synchronized StringAttribute getCapabilitiesAttribute() {

        Capabilities capabilities = getIdentityCapabilities();
        capabilities.parse();
        capabilities.serialize();
        return new StringAttribute("capabilities", capabilities.serialized);
    }

    public synchronized Space getContainer() {

        return space;
    }

    /**
     * 5 once the relation is certified: our twincode for the contact trusts the contact's twincode.
     */
    public synchronized int getCertificationLevel() {

        if (certificationLevel == 0 && twincodeOutbound != null && peerTwincodeId != null) {
            Capabilities trust = new Capabilities(twincodeOutbound.serializedCapabilities);
            trust.parse();
            return peerTwincodeId.toString().equals(trust.trusted) ? 5 : 0;
        }
        return certificationLevel;
    }

    public synchronized UUID getContactId() {

        return contactId;
    }

    public synchronized UUID getTwincodeId() {

        return getId();
    }

    public UUID getTwincodeInboundId() {

        return getId();
    }

    public synchronized UUID getTwincodeOutboundId() {

        return twincodeOutbound == null ? null : twincodeOutbound.twincodeId;
    }

    public synchronized UUID getPeerTwincodeId() {

        return peerTwincodeId;
    }

    public synchronized UUID getTargetTwincodeId() {

        return peerTwincodeId != null ? peerTwincodeId : getTwincodeOutboundId();
    }

    public synchronized boolean hasPeerTwincode() {

        return peerTwincodeId != null;
    }

    public boolean hasPeer() {

        return getPeerTwincodeOutbound() != null;
    }

    public Connection2 getPeer() {

        return getPeerTwincodeOutbound();
    }

    public Connection2 getPeerTwincode() {

        return getPeerTwincodeOutbound();
    }

    public Connection2 getMember() {

        return getTwincodeOutbound();
    }

    public Connection2 getTarget() {

        return getTargetInfo();
    }

    public Connection2 getIdentity() {

        return getTwincodeOutbound();
    }

    public synchronized Object getGroupKey() {

        return groupKey;
    }

    public synchronized Object getSecondaryKey() {

        return secondaryKey;
    }

    public synchronized void setIdentityKey(IdentityKey identityKey) {

        this.identityKey = identityKey;
    }

    public SubjectType getType() {

        return SubjectType.CONTACT;
    }

    public synchronized int getStatus() {

        return status;
    }

    public boolean isRoom() {

        return type == TYPE_ROOM;
    }

    public synchronized boolean isRoomAdmin() {

        return isRoom() && roomAdmin;
    }

    public synchronized boolean isDeleted() {

        return deleted;
    }

    public synchronized boolean isHidden() {

        return hidden;
    }

    public synchronized boolean isEnabled() {

        return !disabled && !deleted;
    }

    public synchronized boolean isSystem() {

        return system;
    }

    public synchronized boolean isSubscribed() {

        return subscribed;
    }

    /**
     * Paired once the peer gave us its twincode.
     */
    public boolean isPaired() {

        return hasPeer();
    }

    public boolean isActive() {

        return isEnabled() && !isHidden();
    }

    /**
     * A room set up with its twincodes: its members can be listed (the room screen lists them, a
     * conversation looks up its senders among them); a plain contact has none.
     */
    public boolean isReady() {

        return isRoom() && isValid() && !pending;
    }

    public boolean isReachable() {

        return isActive() && isPaired();
    }

    public boolean isSelectable() {

        return isReachable() && !isRoom();
    }

    /**
     * A contact is consistent when its own twincodes are set and a peer id comes with a peer
     * twincode.
     */
    public synchronized boolean checkInvariants() {

        return isValid() && (peerTwincodeId == null || getPeerTwincodeOutbound() != null || pending);
    }

    /**
     * Keeps the setting as an attribute of this device and saves the contact.
     */
    public void setProperty(String name, String value, TwinmeContext twinmeContext) {
        synchronized (this) {
            if (attributes == null) {
                attributes = new java.util.HashMap<>();
            }
            attributes.put(name, value);
        }
        twinmeContext.updateContact(twinmeContext.newRequestId(), this);
    }

    public void setLongProperty(long value, TwinmeContext twinmeContext, String name) {
        setProperty(name, Long.toString(value), twinmeContext);
    }

    /**
     * Makes the contacts from their rows: the name, the description and the attributes as stored.
     */
    public static final ObjectFactory FACTORY = new ObjectFactory() {

        @Override
        public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

            Contact contact = new Contact(rowId, uuid, creationDate, modificationDate);
            contact.name = name;
            contact.description = description;
            contact.attributes = new HashMap<>();
            for (AttributeNameValue attribute : attributes) {
                if (attribute instanceof ListAttribute && "properties".equals(attribute.name)) {
                    contact.addProperties((ListAttribute) attribute);
                } else if (attribute.value != null) {
                    contact.attributes.put(attribute.name, attribute.value.toString());
                }
            }
            return contact;
        }
    };

    /** The image that stands for the contact, or null when it has none. */
    public synchronized ImageSource getFile() {
        return getAvatar();
    }

    public ContactRef getPeerTwincodeOutbound() {

        return (ContactRef) super.getPeerTwincodeOutbound();
    }

    @Override
    public synchronized Space getSignedTwincode() {

        return space;
    }

    /** The id of the contact's avatar image. */
    public ImageRowId getProfile() {

        return getAvatarId();
    }

    public void updateAttribute(String name, String value, TwinmeContext twinmeContext) {

        setProperty(name, value, twinmeContext);
    }

    /**
     * The peer's twincode (the one that a contact's update asks to refresh): its id, and the name
     * and description that the peer publishes, come with it.
     */
    @Override
    public synchronized void setPeerTwincodeOutbound(Connection2 peerTwincodeOutbound) {

        super.setPeerTwincodeOutbound(peerTwincodeOutbound);
        peerTwincodeId = peerTwincodeOutbound == null ? null : peerTwincodeOutbound.twincodeId;
        peerConnection = peerTwincodeOutbound;
        peerName = peerTwincodeOutbound == null ? null : peerTwincodeOutbound.name;
        peerDescription = peerTwincodeOutbound == null ? null : peerTwincodeOutbound.description;
        avatar = peerTwincodeOutbound == null || peerTwincodeOutbound.avatarId == null ? null : new ImageSource(peerTwincodeOutbound.avatarId.id);
        // Paired with the peer's twincode, we hear of its changes: the contact is subscribed.
        subscribed |= peerTwincodeOutbound != null;
        // A room's twincode names its class in its capabilities, and what the room grants us:
        // flag 2 makes us its admin. The room's twincode is its invitation, which others accept.
        Capabilities peerCapabilities = new Capabilities(peerTwincodeOutbound == null ? null : peerTwincodeOutbound.serializedCapabilities);
        peerCapabilities.parse();
        if (peerCapabilities.chatClass == ConversationClass.TWINROOM) {
            type = TYPE_ROOM;
            capabilities = peerCapabilities;
            roomAdmin = peerCapabilities.hasFlag(2);
            invitation = peerTwincodeOutbound;
        }
    }
}
