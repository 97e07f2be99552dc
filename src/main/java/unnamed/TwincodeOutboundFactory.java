package unnamed;

import java.util.UUID;

/**
 * The twincodeOutbound table: makes the twincode outbound of a row and keeps the loaded ones in the connection's cache.
 */
public final class TwincodeOutboundFactory extends Migration implements DatabaseTable {

    public TwincodeOutboundFactory(ErrorHandler reporter, DatabaseConnection schema) {
        super(reporter, schema, "twincodeOutbound", 1);
        schema.twincodeOutboundFactory = this;
    }

    @Override
    public void onCreate(Transaction transaction) {
        transaction.execSQL("CREATE TABLE IF NOT EXISTS twincodeOutbound (id INTEGER PRIMARY KEY, twincodeId TEXT UNIQUE NOT NULL, modificationDate INTEGER NOT NULL, name TEXT, avatarId INTEGER, description TEXT, capabilities TEXT, attributes BLOB, flags INTEGER NOT NULL DEFAULT 0, creationDate INTEGER NOT NULL DEFAULT 0, refreshPeriod INTEGER, refreshDate INTEGER, refreshTimestamp INTEGER)");
    }

    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {
        onCreate(transaction);
    }

    @Override
    public int getTableType() {
        return 2;
    }

    /**
     * The twincode of the row, whose columns from columnIndex on are those of DatabaseConnection.TWINCODE_OUTBOUND_COLUMNS after the id.
     */
    public Object createObject(TableRowId rowId, Cursor2 cursor, int columnIndex) {
        UUID twincodeId = cursor.getUUID(columnIndex);
        long modificationDate = cursor.getLong(columnIndex + 1);
        byte[] attributes = cursor.getBlob(columnIndex + 6);
        int flags = cursor.getInt(columnIndex + 7);
        long creationDate = cursor.getLong(columnIndex + 8);
        // Made as a ContactRef, so that the lists' label and the peer row can go with any twincode.
        Connection2 twincode = new ContactRef(rowId, twincodeId, creationDate, modificationDate, attributes == null ? null : BinaryDecoder.decodeAttributes(attributes), flags);
        if (!cursor.isNull(columnIndex + 3)) {
            twincode.avatarId = new ImageRowId(cursor.getLong(columnIndex + 3));
            twincode.avatar = twincode.avatarId;
        }
        return twincode;
    }

    /**
     * Forgets the loaded twincode, so that the next load reads its row again.
     */
    public void evictTwincode(Connection2 twincode, Object unused) {
        if (twincode != null) {
            this.schema.evict(twincode.databaseId);
        }
    }

    public void release(Connection2 twincode, Object unused) {
        evictTwincode(twincode, unused);
    }

    /**
     * Inserts the row of a twincode, as a restore brings it, and gives the twincode; the
     * initializer fills the columns taken from its attributes.
     */
    public Object createTwincode(Transaction transaction, TableRowId id, UUID twincodeId, java.util.List<AttributeNameValue> attributes, int flags,
                                 long modificationDate, long creationDate, long refreshPeriod, long refreshDate, long refreshTimestamp,
                                 AttributesInitializer initializer) throws CodecException {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("id", id.id);
        values.put("twincodeId", twincodeId.toString());
        values.put("modificationDate", modificationDate);
        values.put("creationDate", creationDate);
        values.put("flags", flags);
        values.put("refreshPeriod", refreshPeriod);
        values.put("refreshDate", refreshDate);
        values.put("refreshTimestamp", refreshTimestamp);
        values.put("attributes", attributes == null ? null : BinaryEncoder.serialize(attributes));
        initializer.initialize(values);
        transaction.insert("twincodeOutbound", values);
        Connection2 twincode = new ContactRef(id, twincodeId, creationDate, modificationDate, attributes, flags);
        Long avatarId = values.getAsLong("avatarId");
        if (avatarId != null) {
            twincode.avatarId = new ImageRowId(avatarId);
            twincode.avatar = twincode.avatarId;
        }
        return twincode;
    }
}
