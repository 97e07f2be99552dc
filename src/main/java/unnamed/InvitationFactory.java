package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The repository schema of the invitations that invitation codes name; DESCRIPTOR is registered
 * under the invitations' schema id with schema version 1 and class id 8 (our own id).
 */
public final class InvitationFactory extends Envelope implements ObjectFactory {

    public static final InvitationFactory DESCRIPTOR = new InvitationFactory(PeerInfo.SCHEMA_ID, 1, 8, SpaceSettingsFactory.INSTANCE);

    public InvitationFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }

    /**
     * Makes the invitations from their rows, with the name of the profile that invites.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        PeerInfo invitation = new PeerInfo(rowId, uuid, creationDate, modificationDate);
        // The name is the twincode's, else the one kept with the invitation's own attributes.
        invitation.name = name != null ? name : AttributeNameValue.getString("name", attributes);
        String code = AttributeNameValue.getString("invitationCode", attributes);
        if (code != null) {
            invitation.expirationInfo = new ExpirationInfo(code, (int) AttributeNameValue.getLong(0, "validityPeriod", attributes));
        }
        return invitation;
    }
}
