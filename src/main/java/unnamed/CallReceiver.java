package unnamed;

import java.util.UUID;

/**
 * An external call link: a twincode that people without the app can call, with its name, the identity that it shows and its capabilities.
 */
public class CallReceiver extends Profile implements ContactChange {

    /**
     * Schema of the call receivers in the repository.
     */
    public static final UUID SCHEMA_ID = UUID.nameUUIDFromBytes("CallReceiver".getBytes());

    public Capabilities capabilities;
    public String identityName;
    public ImageId identityAvatarId;
    // A receiver that passes its calls on to a contact rather than taking them.
    public boolean transfer;

    public CallReceiver(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {
        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
    }

    public synchronized String getDescription() {
        return description != null ? description.toString() : null;
    }

    public synchronized Capabilities getCapabilities() {
        if (capabilities == null) {
            // Until it is updated, a receiver has the capabilities that its twincode was made with.
            Connection2 twincode = getTwincodeOutbound();
            capabilities = new Capabilities(twincode == null ? null : twincode.serializedCapabilities);
        }
        return capabilities;
    }

    public synchronized String getIdentityName() {
        return identityName;
    }

    public long getLong(long defaultValue, String name) {
        return getLongAttribute(defaultValue, name);
    }

    /**
     * True once a peer answered through the link, so that it has the peer's twincode.
     */
    public boolean hasPeer() {
        return getPeerTwincodeOutbound() != null;
    }

    public UUID getPeerId() {
        Connection2 peer = getPeerTwincodeOutbound();
        return peer == null ? null : peer.getId();
    }

    public boolean isTransferCall() {
        return transfer;
    }

    public boolean isTransferable() {
        return isTransferCall();
    }

    public TableRowId getHandle() {
        return handle;
    }

    public UUID getTwincodeId() {
        return twincodeId;
    }

    /**
     * Ready to take calls once its twincode is published.
     */
    public synchronized boolean isReady() {
        return twincodeOutbound != null;
    }

    // The identity made for this receiver when its twincode was created.
    public IdentityKey identityKey;

    public synchronized void setIdentityKey(IdentityKey identityKey) {
        this.identityKey = identityKey;
    }

    /** Keeps the value under the name among the receiver's attributes. */
    public synchronized void setLong(long value, TwinmeContext twinmeContext, String name) {
        if (attributes == null) {
            attributes = new java.util.HashMap<>();
        }
        attributes.put(name, Long.toString(value));
    }

    /** The identity that the link shows to callers. */
    public synchronized IdentityKey getIdentity() {
        return identityKey;
    }

    /** What the link is known by in its URL and QR code: its twincode's id. */
    public UUID getIdentifier() {
        return getTwincodeId();
    }

    public UUID getPeerTwincodeId() {
        return getPeerId();
    }

    public SubjectType getType() {
        return SubjectType.CALL_RECEIVER;
    }

    public ContactRef getPeerTwincodeOutbound() {
        return (ContactRef) super.getPeerTwincodeOutbound();
    }

    /** The id of the receiver's avatar image. */
    public ImageRowId getProfile() {
        return getAvatar();
    }

    /** Keeps the value under the name among the receiver's attributes. */
    public synchronized void updateAttribute(String name, String value, TwinmeContext twinmeContext) {
        if (attributes == null) {
            attributes = new java.util.HashMap<>();
        }
        attributes.put(name, value);
    }
}
