/*
 * Maps the twincodeInbound table to TwincodeInbound objects. It supplies the create statement,
 * lists rows joined to their outbound twincodes, builds new objects from cursor columns, and
 * refreshes cached ones when their modification date changes. The constructor registers the table
 * on the DatabaseConnection, whose schema and loaders the other methods use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class TwincodeInboundTable extends Migration implements DatabaseTable {

    public static final UUID SCHEMA_ID = UUID.fromString("33c38ac6-e89d-4639-b116-90fc47a5f9f4");

    public TwincodeInboundTable(ErrorHandler errorHandler, DatabaseConnection databaseConnection) {

        super(errorHandler, databaseConnection, "CREATE TABLE IF NOT EXISTS twincodeInbound (id INTEGER PRIMARY KEY, twincodeId TEXT UNIQUE NOT NULL, factoryId TEXT, twincodeOutbound INTEGER, capabilities TEXT, modificationDate INTEGER NOT NULL, attributes BLOB)", 1);

        // Registration happens on construction, so creating a second instance replaces the first
        // on the connection.
        databaseConnection.twincodeInboundTable = this;
    }

    @Override
    public int getTableType() {

        return 1;
    }

    @Override
    public final UUID getSchemaId() {

        return SCHEMA_ID;
    }

    public final List listTwincodes() {

        try {
            DatabaseConnection connection = this.schema;
            ArrayList<TwincodeInbound> twincodes = new ArrayList<>();
            // The inner join drops inbound rows whose twincodeOutbound matches no outbound row,
            // and rows the loader returns as null are skipped.
            try (Cursor2 cursor = connection.database.rawQuery("SELECT ti.id, ti.twincodeId, ti.factoryId, ti.twincodeOutbound, ti.modificationDate, ti.capabilities, ti.attributes FROM twincodeInbound AS ti INNER JOIN twincodeOutbound AS two ON ti.twincodeOutbound = two.id", null)) {
                while (cursor.moveToNext()) {
                    TwincodeInbound twincodeInbound = connection.loadTwincodeInbound(cursor, 0);
                    if (twincodeInbound != null) {
                        twincodes.add(twincodeInbound);
                    }
                }
            }
            return twincodes;
        } catch (ErrorException ex) {
            Logger2.logException(ex);
            return Collections.emptyList();
        }

    }

    public final boolean isLocal() {

        return false;
    }

    public final int getSchemaVersion() {

        return 0;
    }

    public final Change createObject(TableRowId rowId, Cursor2 cursor, int columnIndex) {

        // Expects six columns from columnIndex on: twincodeId, factoryId, twincodeOutbound row id,
        // modificationDate, capabilities and attributes. The outbound twincode is loaded by that
        // row id.
        UUID uuid = cursor.getUUID(columnIndex);
        UUID factoryId = cursor.getUUID(columnIndex + 1);
        long twincodeOutbound = cursor.getLong(columnIndex + 2);
        Connection2 outbound = this.schema.loadTwincodeOutbound(twincodeOutbound);
        long modificationDate = cursor.getLong(columnIndex + 3);
        String capabilities = cursor.getString(columnIndex + 4);
        byte[] encodedAttributes = cursor.getBlob(columnIndex + 5);
        return new TwincodeInbound(rowId, uuid, factoryId, outbound, capabilities, encodedAttributes, modificationDate);
    }

    public final boolean updateObject(Change target, Cursor2 cursor, int columnIndex) {

        TwincodeInbound twincodeInbound = (TwincodeInbound) target;
        long modifiedDate = cursor.getLong(columnIndex + 3);
        // Equal modification dates mean the row hasn't changed, so the object is left as is and
        // false is returned.
        if (twincodeInbound.modificationDate == modifiedDate) {
            return false;
        }

        String capabilities = cursor.getString(columnIndex + 4);
        byte[] encodedAttributes = cursor.getBlob(columnIndex + 5);
        // The three fields change under the object's lock, so readers that synchronize on it see
        // them updated together.
        synchronized (twincodeInbound) {
            twincodeInbound.modificationDate = modifiedDate;
            twincodeInbound.capabilities = capabilities;
            twincodeInbound.attributes = BinaryDecoder.decodeAttributes(encodedAttributes);
        }

        return true;
    }

    /**
     * Creates the table from the statement it was given (its name holds that statement).
     */
    @Override
    public void onCreate(Transaction transaction) {
        transaction.execSQL(this.name);
    }

    /**
     * The statement keeps an existing table and its rows.
     */
    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {
        transaction.execSQL(this.name);
    }
}
