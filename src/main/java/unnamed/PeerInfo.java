package unnamed;

import java.util.UUID;

/**
 * An invitation: the twincode a peer is invited with, the space it belongs to, its invitation code
 * and, for a group, the twincode and rights the new member gets.
 */
public class PeerInfo extends Profile {

    public static final UUID SCHEMA_ID = UUID.fromString("32f38609-d1e5-43bf-b169-d18e7f0ef487");

    public Space space;
    public UUID twincodeOutboundId;
    public UUID peerTwincodeId;
    public UUID memberTwincodeId;
    public long memberPermissions;
    public long creationDate;
    public ExpirationInfo expirationInfo;
    public DescriptorId descriptorId;

    public PeerInfo(TableRowId tableRowId, UUID twincodeInboundId, long attributeSorting, long modificationDate) {

        super(tableRowId, twincodeInboundId, attributeSorting, modificationDate);
        this.creationDate = modificationDate;
    }

    public synchronized UUID getPeerTwincodeId() {

        return peerTwincodeId;
    }

    /**
     * The twincode that peers invite through: the outbound twincode that we publish.
     */
    public Connection2 getInboundTwincode() {

        return getTwincodeOutbound();
    }

    /** The twincode of the group's admin, when the invitation names one. */
    public UUID adminTwincodeId;

    /** With its invitation code and the hours that the code is valid, kept in the invitation's row. */
    @Override
    public java.util.ArrayList<AttributeNameValue> toAttributes(boolean twincode) {

        java.util.ArrayList<AttributeNameValue> attributes = super.toAttributes(twincode);
        if (expirationInfo != null) {
            attributes.add(new StringAttribute("invitationCode", expirationInfo.code));
            attributes.add(new NamedValue("validityPeriod", (long) expirationInfo.validityPeriod));
        }
        return attributes;
    }

    /** The schema that an invitation's twincode is made and sent with. */
    public static final UUID DEFAULT = SCHEMA_ID;
}
