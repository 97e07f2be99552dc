package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A twincode outbound as the repository keeps it: its id, its attributes (name, description,
 * capabilities and the rest), its keys and flags that tell whether it is ours, signed or trusted.
 * The engine fills it from its database row and from the server.
 */
public class Connection2 implements TwincodeOutbound, org.evroren.evroren.Twincode {

    /** The signature of the twincode was verified. */
    public static final int FLAG_SIGNED = 0x01;
    /** The peer's key was checked by a trust method. */
    public static final int FLAG_TRUSTED = 0x02;
    /** The twincode is ours: we hold its private key and may change it. */
    public static final int FLAG_LOCAL = 0x04;

    /** The database row of the twincode; twincodeRef names the same row. */
    public final TableRowId databaseId;
    public final TableRowId twincodeRef;
    /** The twincode id; uuid and twincodeId hold the same value. */
    public final UUID id;
    public final UUID uuid;
    public final UUID twincodeId;
    public final long creationDate;
    public long modificationDate;
    public int flags;
    public String name;
    public String description;
    public String serializedCapabilities;
    /** The avatar as the image store holds it, and as the twincode publishes it. */
    public ImageRowId avatarId;
    public ImageRowId avatar;
    public ImageRowId publicKey;
    public ImageRowId certificate;
    public String peerId;
    public UUID peerTwincodeId;
    public UUID twincodeInboundId;
    public UUID twincodeOutboundId;
    private ArrayList<AttributeNameValue> attributes;

    public Connection2(TableRowId databaseId, UUID twincodeId, long creationDate, long modificationDate,
                       List<AttributeNameValue> attributes, int flags) {

        this.databaseId = databaseId;
        this.twincodeRef = databaseId;
        this.id = twincodeId;
        this.uuid = twincodeId;
        this.twincodeId = twincodeId;
        this.key = twincodeId == null ? null : twincodeId.toString();
        this.creationDate = creationDate;
        this.flags = flags;
        setAttributes(attributes, modificationDate);
    }

    public UUID getId() {

        return id;
    }

    public synchronized int getFlags() {

        return flags;
    }

    /**
     * Takes the attributes that the server or the database gave and reads the name, the
     * description and the capabilities from them.
     */
    public synchronized void setAttributes(List<AttributeNameValue> attributes, long modificationDate) {

        this.attributes = attributes == null ? new ArrayList<>() : new ArrayList<>(attributes);
        this.modificationDate = modificationDate;
        this.name = AttributeNameValue.getString("name", this.attributes);
        this.description = AttributeNameValue.getString("description", this.attributes);
        this.serializedCapabilities = AttributeNameValue.getString("capabilities", this.attributes);
    }

    public synchronized List<AttributeNameValue> getAttributes() {

        return new ArrayList<>(attributes);
    }

    public synchronized Object getAttribute(String name) {

        AttributeNameValue attribute = AttributeNameValue.findByName(name, attributes);
        return attribute == null ? null : attribute.value;
    }

    /**
     * The attributes as they are after the update: those named in deletedAttributes are left out
     * and each updated one replaces the attribute of the same name or is added (or, without a
     * value, removes it).
     */
    public synchronized ArrayList<AttributeNameValue> mergeAttributes(List<AttributeNameValue> updates, List<?> deletedAttributes) {

        ArrayList<AttributeNameValue> result = new ArrayList<>();
        for (AttributeNameValue attribute : attributes) {
            if (deletedAttributes.contains(attribute.name) || AttributeNameValue.findByName(attribute.name, updates) != null) {
                continue;
            }
            result.add(attribute);
        }
        for (AttributeNameValue update : updates) {
            if (update.value != null) {
                result.add(update);
            }
        }
        return result;
    }

    /**
     * The attributes to save: ours with the extra local ones merged in.
     */
    public ArrayList<AttributeNameValue> buildAttributes(List<AttributeNameValue> extra, List<?> deletedAttributes) {

        return mergeAttributes(extra, deletedAttributes);
    }

    public synchronized boolean isSigned() {

        return (flags & FLAG_SIGNED) != 0;
    }

    public synchronized boolean isTrusted() {

        return (flags & FLAG_TRUSTED) != 0;
    }

    public synchronized boolean isLocal() {

        return (flags & FLAG_LOCAL) != 0;
    }

    public boolean isModifiable() {

        return isLocal();
    }

    public synchronized boolean hasPublicKey() {

        return publicKey != null;
    }

    /**
     * Secured when the twincode has a public key whose signature was verified, so that messages
     * to it can be encrypted.
     */
    public boolean isSecured() {

        return hasPublicKey() && isSigned();
    }

    public synchronized boolean hasCapabilities() {

        return serializedCapabilities != null;
    }

    public boolean isValid() {

        return id != null && databaseId != null;
    }

    @Override
    public String toString() {

        return "Connection2[" + databaseId + " id=" + id + " flags=" + flags + "]";
    }

    /** The key that caches and requests know the twincode by: its id as text. */
    public final String key;

    /** The peer is reached on this twincode through a verified signature. */
    public boolean isConnected() {

        return isSecured();
    }

    /** Messages to a secured twincode need the secret that the peer gives on request. */
    public boolean needsSecret() {

        return isSecured();
    }

    /**
     * How the peer was reached, kept in flag bits 3 and 4 above the signed, trusted and local
     * bits, in our own fixed order: the BarcodeFormat ordinal (NONE 0, PEER 1, LINK 2,
     * INVITATION_CODE 3).
     */
    public static BarcodeFormat fromFlags(int flags) {

        return BarcodeFormat.values()[(flags >> 3) & 0x03];
    }
}
