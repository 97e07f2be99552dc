package unnamed;

import java.util.UUID;

/**
 * A schema of repository objects: its rows live in the repository table, its factory builds and
 * updates its objects, and only a writable schema may be changed on this device.
 */
public final class Participant implements DatabaseTable {

    public final UUID schemaId;
    public final ObjectFactory factory;
    public final boolean writable;

    public Participant(UUID schemaId, ObjectFactory factory, boolean writable) {
        this.schemaId = schemaId;
        this.factory = factory;
        this.writable = writable;
    }

    public UUID getSchemaId() {
        return this.schemaId;
    }

    public boolean isWritable() {
        return this.writable;
    }

    /**
     * Rows of every schema are repository objects (type 5).
     */
    @Override
    public int getTableType() {
        return 5;
    }
}
