/*
 * Identifies a row by its table and its numeric id. Equality needs the same table instance and the
 * same id. compareTo orders by id alone, and hashCode mixes the table's hash with the folded id.
 * toString gives the id followed by a name for the table type.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * Identifies a row by its table and its row id.
 */
public final class TableRowId implements Comparable {

    public final DatabaseTable database;
    public final DatabaseTable schema;
    public final long id;

    public TableRowId(@NonNull DatabaseTable database, long id) {

        this.database = database;
        // Both fields refer to the same table.
        this.schema = database;
        this.id = id;
    }

    @Override
    public final int compareTo(Object obj) {

        // The table is ignored, so rows from different tables with the same id compare as 0; any
        // argument that is not a TableRowId causes a ClassCastException.
        long rowId = ((TableRowId) obj).id;
        if (this.id == rowId) {
            return 0;
        }

        // The sign of the id difference gives the order: id 5 against 3 returns 2.
        return (int) (this.id - rowId);
    }

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (!(obj instanceof TableRowId)) {
            return false;
        }

        final TableRowId rawId = (TableRowId) obj;

        // Tables are compared by reference, not with equals.
        return (this.id == rawId.id) && (this.database == rawId.database);
    }

    @Override
    public final int hashCode() {

        // The id is folded to 32 bits by xor of its halves; for id 1 and a table hash of 0 the
        // result is 527 × 31 + 1 = 16338.
        return (this.database.hashCode() + 527) * 31 + ((int) (this.id ^ (this.id >>> 32)));
    }

    @NonNull
    @Override
    public final String toString() {

        final String type;
        // Types other than 1 to 16 are shown as the text null.
        switch (this.database.getTableType()) {

            case 1:
                type = "TABLE_TWINCODE_INBOUND";
                break;

            case 2:
                type = "TABLE_TWINCODE_OUTBOUND";
                break;

            case 3:
                type = "TABLE_TWINCODE_KEYS";
                break;

            case 4:
                type = "TABLE_SECRET_KEYS";
                break;

            case 5:
                type = "TABLE_REPOSITORY_OBJECT";
                break;

            case 6:
                type = "TABLE_REPOSITORY_CONTENT";
                break;

            case 7:
                type = "TABLE_CONVERSATION";
                break;

            case 8:
                type = "TABLE_DESCRIPTOR";
                break;

            case 9:
                type = "TABLE_ANNOTATION";
                break;

            case 10:
                type = "TABLE_INVITATION";
                break;

            case 11:
                type = "TABLE_NOTIFICATION";
                break;

            case 12:
                type = "TABLE_OPERATION";
                break;

            case 13:
                type = "TABLE_IMAGE";
                break;

            case 14:
                type = "SEQUENCE";
                break;

            case 15:
                type = "TABLE_KRED_NOTE";
                break;

            case 16:
                type = "TABLE_KRED_TRANSACTION";
                break;

            default:
                type = "null";
                break;
        }

        // For example id 42 in a conversation table gives 42.TABLE_CONVERSATION.
        return this.id + "." + type;
    }
}
