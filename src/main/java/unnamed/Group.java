package unnamed;

import java.util.HashMap;
import java.util.UUID;

/**
 * A group: its twincode, the member twincode that stands for us in it, its space and its local
 * settings. The engine fills it from its database row and from the group twincode.
 */
public class Group {

    public static final UUID SCHEMA_ID = UUID.fromString("2839311d-d4e0-4d86-b0dd-ac1f1060d568");

    public final UUID id;
    public String name;
    public String groupName;
    public String description;
    public String identityName;
    public ContactRef twincode;
    public ContactRef peerTwincode;
    public ContactRef memberTwincode;
    public UUID memberTwincodeId;
    public Space space;
    public Capabilities capabilities;
    public HashMap<String, String> attributes;
    public boolean deleted;
    public boolean disabled;
    public boolean dirty;

    public Group(UUID id) {

        this.id = id;
    }

    public UUID getId() {

        return id;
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

        return description;
    }

    public synchronized String getIdentityName() {

        return identityName;
    }

    public synchronized ContactRef getIdentity() {

        return memberTwincode;
    }

    public synchronized UUID getCurrentMember() {

        return memberTwincodeId;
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

        return twincode != null && memberTwincode != null && !deleted;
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

    public synchronized String getString(String name, String defaultValue) {

        String value = attributes == null ? null : attributes.get(name);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {

        String value = getString(name, null);
        return value == null ? defaultValue : "1".equals(value) || Boolean.parseBoolean(value);
    }

    public long getLongProperty(long defaultValue, String name) {

        String value = getString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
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
    public Certificate2 avatarId;

    public synchronized Certificate2 getAvatarId() {

        return avatarId;
    }

    /** The group's twincode was renewed (its join permissions, say). */
    public synchronized void setTwincode(ContactRef twincode) {
        this.twincode = twincode;
    }
}
