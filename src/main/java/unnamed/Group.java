package unnamed;

import java.util.HashMap;
import java.util.UUID;

/**
 * A group: its twincode, the member twincode that stands for us in it, its space and its local
 * settings. The engine fills it from its database row and from the group twincode.
 */
public class Group extends Profile {

    public static final UUID SCHEMA_ID = UUID.fromString("35ff7718-a573-4d9f-a06e-40e47645e2fb");

    public String groupName;
    public String identityName;
    public ContactRef twincode;
    public ContactRef peerTwincode;
    public UUID memberTwincodeId;
    /** Our own member entry in the group. */
    public GroupMemberProxy currentMember;
    public Space space;
    public Capabilities capabilities;
    public boolean deleted;
    public boolean disabled;
    public boolean dirty;

    public Group(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }

    /**
     * The name that we gave the group, else the name that the group twincode publishes.
     */
    public synchronized String getName() {

        return name != null ? name : groupName;
    }

    public synchronized String getGroupName() {

        return groupName;
    }

    public synchronized String getDescription() {

        return description != null ? description.toString() : null;
    }

    /**
     * Our name in the group: the one given on its identity screen, else the one kept with it.
     */
    public synchronized String getIdentityName() {

        return identityName != null ? identityName : getString("identityName", null);
    }

    /**
     * Our identity twincode in the group: our twincode outbound.
     */
    public synchronized ContactRef getIdentity() {

        return (ContactRef) getTwincodeOutbound();
    }

    public synchronized GroupMemberProxy getCurrentMember() {

        return currentMember;
    }

    public synchronized ContactRef getTwincode() {

        return twincode;
    }

    public synchronized ContactRef getPeerTwincode() {

        return peerTwincode;
    }

    public synchronized Space getContainer() {

        return space;
    }

    public synchronized Capabilities getCapabilities() {

        return capabilities != null ? capabilities : new Capabilities();
    }

    public synchronized boolean isValid() {

        return twincode != null && getTwincodeOutbound() != null && !deleted;
    }

    /**
     * Readies a group that we join: it is active again and marked to be saved.
     */
    public synchronized void prepare() {

        if (attributes == null) {
            attributes = new HashMap<>();
        }
        deleted = false;
        disabled = false;
        dirty = true;
    }

    /**
     * Keeps the setting as an attribute of this device and saves the group.
     */
    public void setProperty(String name, String value, TwinmeContext twinmeContext) {
        synchronized (this) {
            if (attributes == null) {
                attributes = new HashMap<>();
            }
            attributes.put(name, value);
            dirty = true;
        }
        twinmeContext.updateContact(twinmeContext.newRequestId(), this);
        twinmeContext.onUpdateGroup(twinmeContext.newRequestId(), this);
    }

    public void setLongProperty(long value, TwinmeContext twinmeContext, String name) {
        setProperty(name, Long.toString(value), twinmeContext);
    }

    /**
     * Whether we created the group: the group's twincode is ours, we hold its key.
     */
    public synchronized boolean isOwner() {

        return twincode != null && (twincode.flags & Connection2.FLAG_LOCAL) != 0;
    }

    /** The id of the avatar image, as the contact's (null when none). */
    public ImageRowId avatarId;

    public synchronized ImageRowId getAvatarId() {

        return avatarId;
    }

    /**
     * Our twincode, as made or read back. The group's twincode, which carries its picture and
     * capabilities, is the peer's of a group that we joined, else ours.
     */
    @Override
    public synchronized void setTwincodeOutbound(Connection2 twincodeOutbound) {
        super.setTwincodeOutbound(twincodeOutbound);
        Connection2 group = getTargetInfo();
        if (group instanceof ContactRef) {
            twincode = (ContactRef) group;
            avatarId = group.avatarId;
            capabilities = group.hasCapabilities() ? new Capabilities(group.serializedCapabilities) : capabilities;
        }
    }

    /** The group's twincode, of a group that we joined. */
    @Override
    public synchronized void setPeerTwincodeOutbound(Connection2 peerTwincodeOutbound) {
        super.setPeerTwincodeOutbound(peerTwincodeOutbound);
        setTwincodeOutbound(getTwincodeOutbound());
    }

    /** The group's twincode was renewed (its join permissions, say). */
    public synchronized void setTwincode(ContactRef twincode) {
        this.twincode = twincode;
    }
}
