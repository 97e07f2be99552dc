package unnamed;

/**
 * A table of the engine's database; row ids are unique within it.
 */
public interface DatabaseTable {

    /**
     * The table's type number, 1 to 16 (see TableRowId).
     */
    int getTableType();
}
