package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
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

    /**
     * Makes the groups from their rows: the name, the description and the properties as stored.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        ContactInfo group = new ContactInfo(rowId, uuid, creationDate, modificationDate);
        group.name = name;
        group.description = description;
        for (AttributeNameValue attribute : attributes) {
            if (attribute instanceof ListAttribute && "properties".equals(attribute.name)) {
                group.addProperties((ListAttribute) attribute);
            }
        }
        return group;
    }
}
