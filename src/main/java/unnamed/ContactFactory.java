package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The repository schema of the contacts; DESCRIPTOR is registered under its schema id with schema
 * version 1 and class id 1.
 */
public final class ContactFactory extends Envelope implements ObjectFactory {

    public static final ContactFactory DESCRIPTOR = new ContactFactory(Contact.SCHEMA_ID, 1, 1, SpaceSettingsFactory.INSTANCE);

    public ContactFactory(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }

    /**
     * The contacts are made from their rows as the contacts' own maker makes them.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        return Contact.FACTORY.createObject(rowId, uuid, creationDate, name, description, attributes, modificationDate);
    }
}
