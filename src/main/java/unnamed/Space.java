package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * A space: a context of the user with its own name, avatar, settings and the profile (identity)
 * that its contacts and groups see. The engine fills it from its database row and its attributes.
 */
public class Space extends Profile {

    public static final UUID SCHEMA_ID = UUID.fromString("8efb78a2-58c7-4d4c-8746-57469f574860");

    /** The id of the profile that the space names; the profile itself may be found later. */
    public UUID profileId;
    public ImageData profile;
    public ImageData imageData;
    public boolean deleted;
    private long permissions = -1L;
    private ServerConnection settings;

    public Space(TableRowId tableRowId, UUID id, long creationDate, String name, String description,
                 List<AttributeNameValue> attributes, long modificationDate) {

        super(tableRowId, id, creationDate, modificationDate);

        settings = new ServerConnection(name);
        update(name, description, attributes, modificationDate);
    }

    /**
     * Takes the name, the description and the attributes of the space as stored: the profile id,
     * the avatar, the permissions and the local properties.
     */
    public synchronized void update(String name, String description, List<AttributeNameValue> attributes, long modificationDate) {

        this.name = name;
        this.description = description;
        this.timestamp = modificationDate;
        settings.setName(name);
        if (attributes == null) {
            return;
        }
        UUID profileId = AttributeNameValue.getUuid("profileId", attributes);
        if (profileId != null) {
            this.profileId = profileId;
        }
        UUID settingsId = AttributeNameValue.getUuid("settingsId", attributes);
        if (settingsId != null) {
            this.settingsId = settingsId;
        }
        long avatarId = AttributeNameValue.getLong(-1L, "avatarId", attributes);
        if (avatarId >= 0) {
            avatar = new ImageSource(avatarId);
        }
        permissions = AttributeNameValue.getLong(permissions, "permissions", attributes);
        for (AttributeNameValue attribute : attributes) {
            if (attribute instanceof ListAttribute && "properties".equals(attribute.name)) {
                addProperties((ListAttribute) attribute);
            }
        }
    }

    public synchronized String getDescription() {

        return description == null ? null : description.toString();
    }

    public synchronized ImageData getProfile() {

        return profile;
    }

    /**
     * Sets the profile that the space shows; a null profile detaches it and keeps the profile id.
     */
    public synchronized void setProfile(ImageData profile) {

        this.profile = profile;
        this.imageData = profile;
        if (profile != null) {
            profileId = profile.id;
        }
    }

    /**
     * A space's identity is its profile's, when it has one.
     */
    @Override
    public IdentityOwner getOwner() {

        ImageData profile = getProfile();
        return profile != null ? new IdentityOwner(profile.getTwincode()) : super.getOwner();
    }

    public void setImageData(ImageData imageData) {

        setProfile(imageData);
    }

    public ServerConnection getSettings() {

        return settings;
    }

    public ServerConnection getSpaceSettings() {

        return settings;
    }

    public boolean isSecret() {

        return settings.isSecret;
    }

    public boolean isHidden() {

        return settings.hidden;
    }

    public synchronized boolean isDeleted() {

        return deleted;
    }

    public synchronized boolean hasAvatar() {

        return avatar != null;
    }

    /**
     * The colour of the space ("#RRGGBB"), or null when it keeps the default one.
     */
    public String getStyle() {

        return settings.style;
    }

    public String getSpaceColor() {

        return getStyle();
    }

    /**
     * Whether the space allows the action numbered permission (share its card 1, create a contact 2,
     * move a contact 3, create a group 4, move a group 5, update the identity 7…); all are allowed
     * until the space's attributes say otherwise.
     */
    public synchronized boolean hasPermission(int permission) {

        return (permissions & (1L << permission)) != 0;
    }

    @Override
    public String toString() {

        return "Space[" + tableRowId + " id=" + id + " name=" + name + " profileId=" + profileId + "]";
    }

    /**
     * A space is shown in the lists unless it is hidden or secret.
     */
    public boolean isVisible() {

        return !isHidden() && !isSecret();
    }

    /**
     * A space is empty while it has no profile.
     */
    public synchronized boolean isEmpty() {
        return profile == null;
    }

    /** Set by the app's context on the space it falls back to when none is current. */
    public boolean defaultSpace;

    public boolean isDefault() {
        return defaultSpace;
    }

    /**
     * The attributes kept in the space's row: those of the object, the ids of its profile and
     * settings and the id of its avatar's image.
     */
    @Override
    public java.util.ArrayList<AttributeNameValue> toAttributes(boolean twincode) {
        java.util.ArrayList<AttributeNameValue> attributes = super.toAttributes(twincode);
        synchronized (this) {
            if (profileId != null) {
                attributes.add(new StringAttribute("profileId", profileId.toString()));
            }
            if (settingsId != null) {
                attributes.add(new StringAttribute("settingsId", settingsId.toString()));
            }
            if (avatar != null) {
                attributes.add(new LongAttribute("avatarId", avatar.id));
            }
        }
        return attributes;
    }

    /** The id of the stored settings that the space names, or null while it keeps its own. */
    public UUID settingsId;

    /**
     * The space follows the stored settings given (they take the space's name).
     */
    public synchronized void setSettings(ServerConnection settings) {
        settings.setName(name);
        this.settings = settings;
        settingsId = settings.id;
    }
}
