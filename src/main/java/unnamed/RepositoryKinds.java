package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The repository schema of the account migration objects; DEFAULT is registered under their schema
 * id with schema version 1.
 */
public final class RepositoryKinds extends Envelope implements ObjectFactory {

    // our own class id: the code doesn't give the original's
    public static final RepositoryKinds DEFAULT = new RepositoryKinds(EventData.SCHEMA_ID, 1, 9, EventData.DEFAULT);

    public RepositoryKinds(@NonNull UUID schemaId, int schemaVersion, int classId, @NonNull ObjectFactory factory) {

        super(schemaId, schemaVersion, classId, factory);
    }

    /**
     * The migration objects are made and updated by their own factory.
     */
    @Override
    public ContactEntry createObject(TableRowId rowId, UUID uuid, long creationDate, String name, String description, ArrayList<AttributeNameValue> attributes, long modificationDate) {

        return payload.createObject(rowId, uuid, creationDate, name, description, attributes, modificationDate);
    }

    @Override
    public void updateAttributes(ContactEntry entry, String name, String description, List<AttributeNameValue> attributes, long modificationDate) {

        payload.updateAttributes(entry, name, description, attributes, modificationDate);
    }
}
