package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The account migration object of the repository: the twincodes that the two devices meet on, and
 * what the peer's twincode carries for the migration.
 */
public final class EventData extends Profile {

    /**
     * Our own server's schema id for migration objects; no other schema uses it.
     */
    public static final UUID SCHEMA_ID = UUID.fromString("ad1ff842-7619-4b34-af51-75e06beb4637");

    /**
     * Makes the migration objects from their rows.
     */
    public static final ObjectFactory DEFAULT = new ObjectFactory() {

        @Override
        public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

            return new EventData(rowId, uuid, creationDate, name, attributes, modificationDate);
        }

        @Override
        public void updateAttributes(ContactEntry entry, String name, String description, List<AttributeNameValue> attributes, long modificationDate) {

            ((EventData) entry).update(name, attributes, modificationDate);
        }
    };

    /** What the peer's twincode carries for the migration, once it is read. */
    public Object payload;

    public EventData(TableRowId rowId, UUID id, long creationDate, String name, List<AttributeNameValue> attributes, long modificationDate) {

        super(rowId, id, creationDate, modificationDate);
        update(name, attributes, modificationDate);
    }

    public synchronized void update(String name, List<AttributeNameValue> attributes, long modificationDate) {

        this.name = name;
        this.timestamp = modificationDate;
        if (attributes == null) {
            return;
        }
        for (AttributeNameValue attribute : attributes) {
            if (attribute instanceof ListAttribute && "properties".equals(attribute.name)) {
                addProperties((ListAttribute) attribute);
            }
        }
    }
}
