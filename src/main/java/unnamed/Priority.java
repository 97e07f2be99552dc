package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * The repository schema of the call receivers; DESCRIPTOR is registered under its schema id with
 * schema version 1 and class id 6.
 */
public final class Priority extends Envelope implements ObjectFactory {

    public static final Priority DESCRIPTOR = new Priority(CallReceiver.SCHEMA_ID, 1, 6, SpaceSettingsFactory.INSTANCE);
    /** The same schema, as the one a new call receiver is created under. */
    public static final Priority DEFAULT = DESCRIPTOR;

    public Priority(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }
}
