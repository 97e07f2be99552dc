package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The factories that repository loads are given, by the schema they make.
 */
public final class Fields {

    private Fields() {
    }

    /** Makes the contacts, as Contact.FACTORY does. */
    public static final SchemaObjectFactory FACTORY = new SchemaObjectFactory() {

        @Override
        public UUID getSchemaId() {
            return Contact.SCHEMA_ID;
        }

        @Override
        public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {
            return Contact.FACTORY.createObject(rowId, uuid, creationDate, name, description, attributes, modificationDate);
        }
    };
}
