package unnamed;

import java.util.UUID;

/** Reads the objects of one schema from database rows. */
public interface RowMapper {

    UUID getId();

    Object readRow(TableRowId id, Cursor2 cursor, int index);
}
