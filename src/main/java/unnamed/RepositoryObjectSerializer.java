/*
 * Saves the stored objects of each schema in schemaIds, in list order, as a run of records. For
 * each schema the repository table is queried by schemaId, and each row with a uuid becomes one
 * record written to the helper. Restoring is handed to a RestoreSerializer registered for record
 * version 1. markRestored gathers owner ids into restoredOwners under the serializer's lock.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Writes one record per stored repository object of the schemas (schema, row id, uuid, dates, attributes), each preceded by TYPE_ID and record version 1.
 */
public final class RepositoryObjectSerializer extends StateSerializer {
    /**
     * nameUUIDFromBytes derives a fixed name-based UUID, so every run writes the same type id and
     * restore can pick this serializer for the records.
     */
    public static final UUID TYPE_ID = UUID.nameUUIDFromBytes("RepositoryObjectSerializer".getBytes());

    public final RepositoryService repositoryService;
    public final List<UUID> schemaIds;
    /**
     * The stored objects of the schemas, loaded once when a restore first compares with them.
     */
    public List<ContactEntry> objects;
    /**
     * The owners of the objects restored so far.
     */
    public final HashSet<UUID> restoredOwners = new HashSet<>();

    public RepositoryObjectSerializer(RepositoryService repositoryService, List<UUID> schemaIds) {
        this.repositoryService = repositoryService;
        this.schemaIds = schemaIds;
    }

    /**
     * Synchronized because HashSet is not thread-safe; adding an owner twice leaves one entry.
     */
    public synchronized void markRestored(UUID ownerId) {
        this.restoredOwners.add(ownerId);
    }

    @Override
    public final void registerRestorers() {
        // The restorer is keyed by 1, the record version that save writes after TYPE_ID.
        this.restorers.put(1, new RestoreSerializer(this, (byte) 2));
    }

    @Override
    public final void save(@NonNull ProtocolHelper helper, @NonNull SerializerContext context) throws CodecException {
        DispatchWrapper database = this.repositoryService.store.connection.database;
        for (UUID schemaId : this.schemaIds) {
            // Cursor columns 0 to 4 are id, uuid, modificationDate, creationDate and attributes.
            // Try-with-resources closes the cursor even when a write throws CodecException.
            try (Cursor2 cursor = database.rawQueryUnchecked("SELECT r.id, r.uuid, r.modificationDate, r.creationDate, r.attributes FROM repository AS r WHERE r.schemaId=?", new String[]{schemaId.toString()})) {
                while (cursor.moveToNext()) {
                    UUID uuid = cursor.getUUID(1);
                    // A row without a uuid writes nothing, not even TYPE_ID, so the records stay
                    // whole.
                    if (uuid == null) {
                        continue;
                    }
                    byte[] blob = cursor.getBlob(4);
                    helper.writeUUID(TYPE_ID);
                    helper.writeVarIntRaw(1);
                    helper.writeUUID(schemaId);
                    helper.writeLong(cursor.getLong(0));
                    helper.writeUUID(uuid);
                    // Column 2, the modification date, goes before column 3, the creation date; a
                    // reader must take them in this order.
                    helper.writeLong(cursor.getLong(2));
                    helper.writeLong(cursor.getLong(3));
                    // The stored blob is decoded into a list and written again through writeList;
                    // a null blob writes a null list.
                    helper.writeList(blob == null ? null : BaseCodec.readList(new ProtocolHelper(new ByteArrayInputStream(blob))));
                }
            }
        }
    }
}
