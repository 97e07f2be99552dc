package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The repository schema of the spaces' settings; DESCRIPTOR is registered under its schema id with
 * schema version 1 (our own class id: the code doesn't give the original's).
 */
public final class ServerConnectionFactory extends Envelope implements ObjectFactory {

    public static final UUID SCHEMA_ID = UUID.nameUUIDFromBytes("SpaceSettings".getBytes());

    public static final ServerConnectionFactory DESCRIPTOR = new ServerConnectionFactory(SCHEMA_ID, 1, 10, SpaceSettingsFactory.INSTANCE);

    public ServerConnectionFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }

    /**
     * Makes the settings from their row (none yet for new ones): the name and the values as stored.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        ServerConnection settings = new ServerConnection(name);
        settings.id = uuid;
        settings.databaseId = rowId;
        if (attributes != null) {
            settings.readAttributes(attributes);
        }
        return settings;
    }

    @Override
    public void updateAttributes(ContactEntry entry, String name, String description, List<AttributeNameValue> attributes, long modificationDate) {

        ServerConnection settings = (ServerConnection) entry;
        settings.setName(name);
        settings.readAttributes(attributes);
    }
}
