package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The repository schema of the profiles; DESCRIPTOR is registered under its schema id with schema
 * version 1 and class id 3.
 */
public final class ProfileFactory extends Envelope implements ObjectFactory {

    public static final ProfileFactory DESCRIPTOR = new ProfileFactory(UUID.nameUUIDFromBytes("Profile".getBytes()), 1, 3, SpaceSettingsFactory.INSTANCE);

    public ProfileFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }
}
