package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An object of the repository that the engine fills from its database row and its twincodes: a
 * profile, and the base of contacts and the other objects that hold a twincode pair. Its local
 * attributes and properties are kept as strings.
 */
public class Profile implements ContactEntry, org.evroren.evroren.Twincode {

    public final TableRowId tableRowId;
    public final TableRowId handle;
    public final UUID id;
    public final UUID uuid;
    public final String profileId;
    public final UUID twincodeId;
    public final long attributeSorting;
    public String name;
    public Object description;
    public long timestamp;
    public TwincodeInbound twincodeInbound;
    public Connection2 twincodeOutbound;
    public HashMap<String, String> attributes;
    private ContactEntry connection;
    private Connection2 peerTwincodeOutbound;
    public ImageRowId certificate;
    public ImageSource avatar;

    public Profile(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        this.tableRowId = tableRowId;
        this.handle = tableRowId;
        this.id = twincodeInboundId;
        this.uuid = twincodeInboundId;
        this.profileId = twincodeInboundId == null ? null : twincodeInboundId.toString();
        this.twincodeId = twincodeInboundId;
        this.attributeSorting = attributeSorting;
        this.timestamp = modificationDate;
    }

    public UUID getId() {

        return id;
    }

    public synchronized String getName() {

        return name;
    }

    public synchronized ImageSource getAvatar() {

        return avatar;
    }

    public UUID getKey() {

        return id;
    }

    public boolean isEncrypted() {

        return true;
    }

    public synchronized boolean isValid() {

        return twincodeInbound != null && twincodeOutbound != null;
    }

    public synchronized ContactEntry getConnection() {

        return connection;
    }

    public synchronized void setConnection(ContactEntry connection) {

        this.connection = connection;
    }

    public synchronized TwincodeInbound getTwincodeInbound() {

        return twincodeInbound;
    }

    public TwincodeInbound getInbound() {

        return getTwincodeInbound();
    }

    public synchronized Connection2 getTwincodeOutbound() {

        return twincodeOutbound;
    }

    /**
     * Our twincode outbound; the engine makes every twincode outbound as a ContactRef.
     */
    public ContactRef getTwincode() {

        return (ContactRef) getTwincodeOutbound();
    }

    public synchronized Connection2 getPeerTwincodeOutbound() {

        return peerTwincodeOutbound;
    }

    public synchronized void setPeerTwincodeOutbound(Connection2 peerTwincodeOutbound) {

        this.peerTwincodeOutbound = peerTwincodeOutbound;
    }

    /**
     * The twincode that invitations made from this object point to: the peer's when there is one,
     * else our own.
     */
    public synchronized Connection2 getTargetInfo() {

        return peerTwincodeOutbound != null ? peerTwincodeOutbound : twincodeOutbound;
    }

    public TwincodeInbound getCertificate() {

        return getTwincodeInbound();
    }

    public synchronized ImageRowId getPublicKey() {

        return twincodeOutbound == null ? null : twincodeOutbound.publicKey;
    }

    public synchronized ImageRowId getPeerPublicKey() {

        return peerTwincodeOutbound == null ? null : peerTwincodeOutbound.publicKey;
    }

    public synchronized long getLongAttribute(long defaultValue, String name) {

        String value = attributes == null ? null : attributes.get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public synchronized boolean getBooleanAttribute(String name, boolean defaultValue) {

        String value = attributes == null ? null : attributes.get(name);
        return value == null ? defaultValue : "1".equals(value) || Boolean.parseBoolean(value);
    }

    public synchronized String getString(String name, String defaultValue) {

        String value = attributes == null ? null : attributes.get(name);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {

        return getBooleanAttribute(name, defaultValue);
    }

    public long getLongProperty(long defaultValue, String name) {

        return getLongAttribute(defaultValue, name);
    }

    /**
     * Takes the name/value pairs of a "properties" list attribute into the local attributes.
     */
    public synchronized void addProperties(ListAttribute properties) {

        if (!(properties.value instanceof List)) {
            return;
        }
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        for (Object item : (List<?>) properties.value) {
            if (item instanceof AttributeNameValue) {
                AttributeNameValue attribute = (AttributeNameValue) item;
                if (attribute.value != null) {
                    attributes.put(attribute.name, attribute.value.toString());
                }
            }
        }
    }

    /**
     * The local attributes as a "properties" list attribute, or null when there are none.
     */
    public synchronized ListAttribute getPropertiesAttribute() {

        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        List<AttributeNameValue> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            values.add(new StringAttribute(entry.getKey(), entry.getValue()));
        }
        return new ListAttribute("properties", values);
    }

    /**
     * The attributes that the twincode of this object publishes, with its properties when asked.
     */
    public ArrayList<AttributeNameValue> toAttributes(boolean twincode) {

        String publicName;
        String publicDescription;
        TwincodeInbound inbound;
        Connection2 outbound;
        ListAttribute properties;
        synchronized (this) {
            publicName = name;
            publicDescription = description == null ? null : description.toString();
            inbound = twincodeInbound;
            outbound = twincodeOutbound;
            properties = getPropertiesAttribute();
        }

        ArrayList<AttributeNameValue> result = new ArrayList<>();
        if (twincode) {
            addAttributes(result, publicName, publicDescription, null, inbound, outbound);
            Connection2 peer = getPeerTwincodeOutbound();
            if (peer != null) {
                // "peerTwincodeOutboundId": our own id (the attribute that keeps the peer's twincode).
                result.add(new StringAttribute("peerTwincodeOutboundId", peer.twincodeId.toString()));
            }
        }
        if (properties != null) {
            result.add(properties);
        }
        return result;
    }

    /**
     * Adds the name, the description and the ids of the space and of the twincodes that are set.
     */
    public static void addAttributes(List<AttributeNameValue> attributes, String name, String description, Space space,
                                     TwincodeInbound twincodeInbound, Connection2 twincodeOutbound) {

        if (name != null) {
            attributes.add(new StringAttribute("name", name));
        }
        if (description != null) {
            attributes.add(new StringAttribute("description", description));
        }
        if (space != null) {
            attributes.add(new StringAttribute("spaceId", space.id.toString()));
        }
        if (twincodeInbound != null) {
            attributes.add(new StringAttribute("twincodeInboundId", twincodeInbound.twincodeId.toString()));
        }
        if (twincodeOutbound != null) {
            attributes.add(new StringAttribute("twincodeOutboundId", twincodeOutbound.twincodeId.toString()));
        }
    }

    public synchronized void setTwincodeOutbound(Connection2 twincodeOutbound) {

        this.twincodeOutbound = twincodeOutbound;
    }

    public TableRowId getRowId() {

        return tableRowId;
    }

    public UUID getTwincodeId() {

        return twincodeId;
    }

    public Connection2 getPeerConnection() {

        return getPeerTwincodeOutbound();
    }

    /**
     * With all, the properties kept on this device too.
     */
    public ArrayList<AttributeNameValue> getAttributes(boolean all) {

        return toAttributes(all);
    }

    public synchronized long getTimestamp() {

        return timestamp;
    }

    /**
     * When the object was made: its twincode outbound's creation date, else its last change.
     */
    public synchronized long getCreatedTime() {

        return twincodeOutbound != null ? twincodeOutbound.creationDate : timestamp;
    }

    /** The sort key that the repository gave the object. */
    public double getScore() {

        return attributeSorting;
    }

    public TableRowId getTwincodeData() {

        return tableRowId;
    }

    public ContactEntry getSecretKey() {

        return getConnection();
    }

    public void setSecretKey(ContactEntry contactEntry) {

        setConnection(contactEntry);
    }

    public void setPeerTwincode(ContactRef contactRef) {

        setPeerTwincodeOutbound(contactRef);
    }

    public synchronized void updateAttributes(TwincodeInbound twincodeInbound) {

        this.twincodeInbound = twincodeInbound;
        timestamp = Math.max(timestamp, twincodeInbound.modificationDate);
    }

    /** The space the object belongs to, when it belongs to one. */
    public Space getSignedTwincode() {

        ContactEntry connection = getConnection();
        return connection instanceof Space ? (Space) connection : null;
    }

    /** Sessions with the object are opened on its inbound twincode. */
    public UUID getSessionId() {

        return getTwincodeId();
    }

    public String getAuthToken() {

        return getString("authToken", null);
    }

    /** Revoked once it lost one of its twincodes. */
    public boolean isRevoked() {

        return !isValid();
    }
}
