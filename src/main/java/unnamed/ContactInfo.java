package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * A group as the repository keeps it: our identity twincode in the group, the group twincode,
 * the members with our own membership and the owner, and the flags of the group. The engine
 * fills it from its database row and from the twincodes.
 */
public class ContactInfo extends Group implements ContactChange, GroupModel, GroupMemberSubject {

    /** The schema of a group that also has members whose twincodes are not signed. */
    public static final UUID MIXED_SCHEMA_ID = UUID.fromString("04cdf4ae-98a7-4893-aa68-583f55e958e9");

    public UUID groupId;
    public UUID twincodeOutboundId;
    public UUID identifier;
    public long requestId;
    public GroupMemberProxy owner;
    public List<GroupMemberProxy> members;
    public ImageSource avatarImage;
    public ImageSource largeAvatarImage;
    public Object groupKey;
    public Object groupKeyPair;
    public boolean hidden;
    public boolean removed;
    public boolean leaving;
    public boolean isIndirectGroup;

    public ContactInfo(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
        this.groupId = twincodeInboundId;
    }

    /**
     * What the group tells of itself: its description.
     */
    public synchronized String getInfo() {
        return getDescription();
    }

    /**
     * The name to show for us in the group: our identity name, else the group's name.
     */
    public synchronized String getDisplayName() {

        return identityName != null ? identityName : getName();
    }

    public synchronized ImageSource getAvatarImage() {

        return avatarImage;
    }

    public synchronized ImageSource getLargeAvatarImage() {

        return largeAvatarImage != null ? largeAvatarImage : avatarImage;
    }

    public GroupMemberProxy getMember() {

        return getCurrentMember();
    }

    public synchronized GroupMemberProxy getOwner() {

        return owner;
    }

    public synchronized List<GroupMemberProxy> getMembers() {

        return members;
    }

    public Connection2 getGroupTwincode() {

        return getTwincode();
    }

    public Connection2 getTarget() {

        return getGroupTwincode();
    }

    public synchronized Connection2 getPeer() {

        return peerTwincode;
    }

    public synchronized UUID getPeerId() {

        return peerTwincode == null ? null : peerTwincode.id;
    }

    public UUID getPeerTwincodeId() {

        return getPeerId();
    }

    public UUID getTwincodeId() {

        return twincodeId;
    }

    public synchronized UUID getTwincodeOutboundId() {

        return twincodeOutbound != null ? twincodeOutbound.id : twincodeOutboundId;
    }

    public synchronized Object getGroupKey() {

        return groupKey;
    }

    public synchronized Object getGroupKeyPair() {

        return groupKeyPair;
    }

    public synchronized boolean isRemoved() {

        return removed;
    }

    /**
     * We are a member while we were not removed, are not leaving and hold our member entry.
     */
    public synchronized boolean hasMembership() {

        return !removed && !leaving && currentMember != null;
    }

    public synchronized boolean isAdmin() {

        return owner != null && currentMember != null && owner.getId().equals(currentMember.getId());
    }

    /**
     * Our name and avatar in the group can change only while we are a member with an identity
     * twincode.
     */
    public synchronized boolean canUpdateIdentity() {

        return hasMembership() && twincodeOutbound != null;
    }

    public synchronized void updateInboundTwincode(Connection2 twincode) {

        this.twincode = (ContactRef) twincode;
        timestamp = Math.max(timestamp, twincode.modificationDate);
    }

    public synchronized void updateOutboundTwincode(Connection2 twincode) {

        twincodeOutbound = twincode;
        twincodeOutboundId = twincode.id;
        timestamp = Math.max(timestamp, twincode.modificationDate);
    }

    public synchronized void setSpace(Space space) {

        this.space = space;
    }

    /** Whether our member of the group is the member that owns it; with no owner known, whether we made the group's twincode. */
    public synchronized boolean isOwner() {
        return owner != null ? currentMember != null && owner.getId().equals(currentMember.getId()) : getTargetInfo() != null && getTargetInfo().isLocal();
    }

    public SubjectType getType() {

        return SubjectType.GROUP;
    }

    public ContactRef getPeerTwincodeOutbound() {

        return (ContactRef) super.getPeerTwincodeOutbound();
    }

    @Override
    public synchronized Space getSignedTwincode() {

        return space;
    }

    /** The id of the group's avatar image. */
    public ImageRowId getProfile() {

        return getAvatarId();
    }

    /**
     * Keeps the setting as an attribute of this device and saves the group.
     */
    public void updateAttribute(String name, String value, TwinmeContext twinmeContext) {
        synchronized (this) {
            if (attributes == null) {
                attributes = new java.util.HashMap<>();
            }
            attributes.put(name, value);
        }
        twinmeContext.updateGroup(twinmeContext.newRequestId(), this);
    }

    /**
     * Our member in the group, made from our identity twincode there when first asked for.
     */
    @Override
    public synchronized GroupMemberProxy getCurrentMember() {

        if (currentMember == null && getTwincodeOutbound() instanceof ContactRef) {
            currentMember = new GroupMemberProxy(this, (ContactRef) getTwincodeOutbound());
        }
        return currentMember;
    }
}
