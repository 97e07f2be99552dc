package unnamed;

/**
 * A table of the engine's database; row ids are unique within it.
 */
public interface DatabaseTable {

    /**
     * The table's type number, 1 to 16 (see TableRowId).
     */
    int getTableType();

    /**
     * The schema of the rows: a repository schema gives its own; another table one made from its type.
     */
    default java.util.UUID getSchemaId() {
        return java.util.UUID.nameUUIDFromBytes(("DatabaseTable." + getTableType()).getBytes());
    }

    /**
     * Whether the service may change the rows; only a repository schema can say no.
     */
    default boolean isWritable() {
        return true;
    }
}
