package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * A call receiver from its repository row.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        CallReceiver callReceiver = new CallReceiver(rowId, uuid, creationDate, modificationDate);
        updateAttributes(callReceiver, name, description, attributes, modificationDate);
        return callReceiver;
    }

    @Override
    public void updateAttributes(ContactEntry entry, String name, String description, List<AttributeNameValue> attributes, long modificationDate) {

        CallReceiver callReceiver = (CallReceiver) entry;
        synchronized (callReceiver) {
            // A new receiver's name and description are among its own attributes.
            callReceiver.name = name != null || attributes == null ? name : AttributeNameValue.getString("name", attributes);
            callReceiver.description = description != null || attributes == null ? description : AttributeNameValue.getString("description", attributes);
            callReceiver.timestamp = modificationDate;
        }
    }
}
