package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The repository schema of the groups; DESCRIPTOR is registered under its schema id with schema
 * version 1 and class id 2.
 */
public final class GroupFactory extends Envelope implements ObjectFactory {

    public static final GroupFactory DESCRIPTOR = new GroupFactory(ContactInfo.SCHEMA_ID, 1, 2, SpaceSettingsFactory.INSTANCE);

    public GroupFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }
}
