package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The repository schema of the invitations; INSTANCE is registered under its schema id with schema
 * version 1 and class id 8.
 */
public final class InvitationQuery extends Envelope implements ObjectFactory {

    public static final UUID SCHEMA_ID = UUID.nameUUIDFromBytes("Invitation".getBytes());

    public static final InvitationQuery INSTANCE = new InvitationQuery(SCHEMA_ID, 1, 8, SpaceSettingsFactory.INSTANCE);

    public InvitationQuery(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }
}
