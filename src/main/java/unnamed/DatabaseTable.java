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
     * The schema of the repository objects the table holds; a table of other rows has none.
     */
    default java.util.UUID getSchemaId() {
        return null;
    }

    /**
     * Whether the service may change the rows; only a repository schema can say no.
     */
    default boolean isWritable() {
        return true;
    }
}
