/*
 * Keeps the state of an authenticator profile: its own inbound and outbound twincodes, the peer's
 * outbound twincode with capabilities parsed from it, the Space it belongs to, and extra
 * attributes such as authVersion. The constructor passes identity to Profile and then runs
 * initialize, which can also be called later to reload the name, JSON description, timestamp and
 * "properties" entries. Mutators and most getters hold the object's lock. toAttributes copies the
 * fields under that lock before it builds the attribute list that publishes the twincode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class Authenticator extends Profile {

    public static final UUID SCHEMA_ID = UUID.fromString("670c51a1-a68e-4d21-b108-e5c832b47c75");

    public Capabilities capabilities;
    public Connection2 peerTwincodeOutbound;
    public Space connection;

    public Authenticator(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, String publicName,
                  String attributesJson, List<AttributeNameValue> attributeNameValues, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);

        name = publicName;
        initialize(publicName, attributesJson, attributeNameValues, modificationDate);
    }

    @Override
    public final boolean isEncrypted() {

        return false;
    }

    @Override
    public final ContactEntry getConnection() {

        return connection;
    }

    @Override
    public final void setConnection(ContactEntry connection) {

        // Connections of any other type are ignored and the previous Space stays in place, so a
        // null argument does not clear it either.
        if (connection instanceof Space) {

            this.connection = (Space) connection;
        }

    }

    @Override
    public final ArrayList<AttributeNameValue> toAttributes(boolean all) {

        String publicName;
        String publicDescription;
        Space space;
        TwincodeInbound inbound;
        Connection2 outbound;
        Connection2 peer;
        ListAttribute properties;

        // Construct a local copy to make sure there is no concurrent modification while we build the twincode.
        synchronized(this) {
            space = connection;
            publicName = name;
            publicDescription = (String) description;
            inbound = twincodeInbound;
            outbound = twincodeOutbound;
            peer = peerTwincodeOutbound;
            properties = getPropertiesAttribute();
        }

        ArrayList<AttributeNameValue> attributes = new ArrayList<>();
        // When all is false, only the properties attribute is returned.
        if (all) {

            // With all true the common Profile attributes come first, then the peer id. A profile
            // without a peer twincode gets no privatePeerTwincodeOutboundId entry.
            Profile.addAttributes(attributes, publicName, publicDescription, space, inbound, outbound);

            if (peer != null) {
                attributes.add(new StringAttribute("privatePeerTwincodeOutboundId",
                        peer.peerTwincodeId.toString()));
            }
        }

        // The properties attribute comes last in either mode. When getPropertiesAttribute returns
        // null and all is false, the returned list is empty.
        if (properties != null) {

            attributes.add(properties);
        }

        return attributes;
    }

    @Override
    public final boolean isValid() {

        // A profile counts as usable only once both of its own twincodes and the Space are
        // attached; a peer twincode is not required.
        return twincodeInbound != null && twincodeOutbound != null && connection != null;
    }

    @Override
    public final ImageRowId getPeerPublicKey() {
        // Reads the field once into a local so the null check and the dereference see the same
        // object without taking the lock.
        Connection2 peerTwincodeOutbound = this.peerTwincodeOutbound;
        if (peerTwincodeOutbound == null) {
            return null;
        }
        return peerTwincodeOutbound.publicKey;
    }

    @Override
    public final synchronized ImageRowId getPublicKey() {

        return twincodeOutbound == null ? null : twincodeOutbound.publicKey;
    }

    //
    //  Override Object methods
    //

    @Override
    public final String toString() {

        return "Authenticator["
       + tableRowId
       + " id="
       + uuid
       + " peerTwincodeOutboundId="
       + peerTwincodeOutbound
       + " twincodeInbound="
       + twincodeInbound
       + " twincodeOutbound="
       + twincodeOutbound
       + " authVersion="
       + getAuthVersion()
       + " capabilities="
       + capabilities
       + "]";
    }

    @Override
    public final Connection2 getPeerTwincodeOutbound() {

        return peerTwincodeOutbound;
    }

    public final synchronized int getAuthVersion() {

        // Falls back to 1 when no authVersion attribute is stored, and narrows the stored long to
        // int.
        return (int) getLongAttribute(1L, "authVersion");
    }

    public final synchronized void setAuthVersion(int authVersion) {

        // The attribute map is created on the first write. The version is stored as decimal text,
        // so 2 becomes "2", and it is read back through getLongAttribute.
        if (attributes == null) {

            attributes = new HashMap<>();
        }
        attributes.put("authVersion", Integer.toString(authVersion));
    }

    @Override
    public final synchronized TwincodeInbound getTwincodeInbound() {

        return twincodeInbound;
    }

    @Override
    public final synchronized void setPeerTwincodeOutbound(Connection2 peerTwincodeOutbound) {

        // capabilities always follow the current peer twincode. They are parsed again from its
        // serialized form on every set, and cleared when that form is absent or when null removes
        // the peer.
        if (peerTwincodeOutbound != null) {

            this.peerTwincodeOutbound = peerTwincodeOutbound;

            // Parse the capabilities attached to the peer twincode.
            String serializedCapabilities = peerTwincodeOutbound.serializedCapabilities;
            if (serializedCapabilities != null) {

                this.capabilities = new Capabilities(serializedCapabilities);

            } else {

                this.capabilities = null;
            }

        } else {

            this.peerTwincodeOutbound = null;
            this.capabilities = null;
        }
    }

    public final synchronized void initialize(String name, String attributesJson, List<AttributeNameValue> attributeNameValues, long modificationDate) {

        this.name = name;
        // description holds the raw attributes JSON; toAttributes later casts it back to String.
        this.description = attributesJson;
        this.timestamp = modificationDate;

        if (attributeNameValues != null) {

            for (AttributeNameValue attr : attributeNameValues) {
                // Only entries named "properties" that are list attributes are merged through
                // addProperties and all others are skipped; a null list leaves the properties
                // untouched.
                if (attr.name.equals("properties") && attr instanceof ListAttribute) {
                    ListAttribute listAttribute = (ListAttribute) attr;
                    addProperties(listAttribute);
                }
            }
        }
    }
}
