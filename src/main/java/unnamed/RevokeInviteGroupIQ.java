/*
 * A request named revoke-invite-group that carries a group invitation, with a descriptor
 * serializer registered under its schema id at version 1.
 */
package unnamed;

import java.util.UUID;

public final class RevokeInviteGroupIQ extends IQBase {

    public static final UUID SCHEMA_ID = UUID.fromString("f04f5123-b42d-456b-ac5c-45af7b26e6a0");

    public static final DescriptorSerializer SERIALIZER =
            new DescriptorSerializer(SCHEMA_ID, 1, RevokeInviteGroupIQ.class, (byte) 11);

    public final GroupInvitationDescriptor invitation;

    public RevokeInviteGroupIQ(String from, String to, long requestId, int majorVersion, int minorVersion, GroupInvitationDescriptor invitation) {

        super(from, to, requestId, "revoke-invite-group", majorVersion, minorVersion);
        this.invitation = invitation;
    }

    /**
     * Builds the request from an existing IQ's header through the base copy constructor.
     */
    public RevokeInviteGroupIQ(IQBase response, GroupInvitationDescriptor invitation) {

        super(response);
        this.invitation = invitation;
    }

    @Override
    public final String toString() {

        // The class name line comes first, followed by the base fields appended by appendTo.
        StringBuilder sb = new StringBuilder();
        sb.append("RevokeInviteGroupIQ\n");
        appendTo(sb);
        return sb.toString();
    }
}
