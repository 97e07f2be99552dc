/*
 * Stores and loads the objects of the registered schemas in the repository table, keeps a stats
 * record in each object's row, and updates outbound twincode rows. The constructor builds one
 * Participant per schema descriptor, and lookups pick a schema by its id. Every read goes through
 * query, which reuses an object already held in the connection's cache or builds one with the
 * schema's factory and caches it. Building a profile also reattaches the twincodes its attributes
 * name, and a contact or group with an owner gets its space loaded through the same path.
 * updateObject, saveStats and updateTwincode each open and commit their own transaction, while
 * insertObject writes into the caller's.
 */
package unnamed;

import android.content.ContentValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The repository table: the objects of every registered schema, one row each, with their stats.
 */
public final class TwincodeRepository extends Migration {

    /**
     * query reads these columns by position: 0 id, 1 uuid, 2 creationDate, 3 name, 4 description,
     * 5 attributes, 6 modificationDate, 7 owner. Reordering this list means changing every cursor
     * index there.
     */
    static final String COLUMNS = "r.id, r.uuid, r.creationDate, r.name, r.description, r.attributes, r.modificationDate, r.owner";

    public final RepositoryService owner;
    public final DatabaseConnection connection;
    /**
     * Holds the same instance as connection.
     */
    public final DatabaseConnection service;
    /**
     * Both error fields hold this.reporter, the handler that every catch block in this class
     * reports to.
     */
    public final ErrorHandler errorReporter;
    public final ErrorHandler errorHandler;
    /**
     * Holds one Participant per schema descriptor, in the descriptors' order; findSchema and
     * loadObjects scan them in this order.
     */
    public final Participant[] defaultFlags;

    public TwincodeRepository(RepositoryService owner, DatabaseConnection connection, SchemaDescriptor[] schemaDescriptors) {
        super(new ErrorHandler() { }, connection, "repository", 1);
        this.owner = owner;
        this.connection = connection;
        this.service = connection;
        this.errorReporter = this.reporter;
        this.errorHandler = this.reporter;
        this.defaultFlags = new Participant[schemaDescriptors.length];
        for (int index = 0; index < schemaDescriptors.length; index++) {
            // Each descriptor is cast both to Envelope, for its uuid, and to ObjectFactory. A
            // descriptor that is not both throws ClassCastException, and the constructor fails.
            this.defaultFlags[index] = new Participant(((Envelope) schemaDescriptors[index]).uuid, (ObjectFactory) schemaDescriptors[index], true);
        }
    }

    @Override
    public void onCreate(Transaction transaction) {
        // Both tables use IF NOT EXISTS, so running this again on an existing database leaves them
        // as they are.
        transaction.execSQL("CREATE TABLE IF NOT EXISTS repository (id INTEGER PRIMARY KEY, uuid TEXT UNIQUE NOT NULL, schemaId TEXT NOT NULL, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, name TEXT, description TEXT, attributes BLOB, owner INTEGER, flags INTEGER, twincodeOutbound INTEGER, peerTwincodeOutbound INTEGER, stats BLOB)");
        transaction.execSQL("CREATE TABLE IF NOT EXISTS repositoryContent (id INTEGER PRIMARY KEY, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, type INTEGER, subject INTEGER NOT NULL, flags INTEGER, expirationDate INTEGER, content BLOB)");
    }

    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {
        // An upgrade only creates missing tables; existing tables keep their columns whatever the
        // version numbers are.
        onCreate(transaction);
    }

    public Transaction beginTransaction() {
        return openSession();
    }

    public Transaction newTransaction() {
        return openSession();
    }

    /**
     * Scans defaultFlags linearly. The first Participant with an equal schema id wins, and null
     * means no schema is registered with that id.
     */
    public Participant findSchema(UUID schemaId) {
        for (Participant schema : this.defaultFlags) {
            if (schema.getSchemaId().equals(schemaId)) {
                return schema;
            }
        }
        return null;
    }

    public Participant getFactory(UUID schemaId) {
        return findSchema(schemaId);
    }

    /**
     * Writes a new object row; owner is the row id of the owning object, or null.
     */
    public static void insertObject(Transaction transaction, ContactEntry object, long creationDate, long modificationDate, Long owner) throws CodecException {
        // The row id comes from the object, so the object must already carry its TableRowId. Its
        // database field must be a Participant, whose schema id fills the schemaId column.
        TableRowId rowId = object.getRowId();
        ContentValues values = new ContentValues();
        values.put("id", rowId.id);
        values.put("uuid", object.getId().toString());
        values.put("schemaId", ((Participant) rowId.database).getSchemaId().toString());
        values.put("creationDate", creationDate);
        values.put("modificationDate", modificationDate);
        // name and description are copies of the attributes of the same names; updateObject
        // refreshes them the same way.
        values.put("name", AttributeNameValue.getString("name", object.getAttributes(true)));
        values.put("description", AttributeNameValue.getString("description", object.getAttributes(true)));
        values.put("attributes", BinaryEncoder.serialize(object.getAttributes(true)));
        // An explicit owner wins. Otherwise a contact or group takes its space's row id, and any
        // other object gets null.
        values.put("owner", owner != null ? owner : ownerOf(object));
        transaction.insert("repository", values);
    }

    /** The row of the space that a contact or a group belongs to, its owner, or null. */
    private static Long ownerOf(ContactEntry object) {
        Space space = object instanceof Contact ? ((Contact) object).space : object instanceof Group ? ((Group) object).space : null;
        // A space without a row id counts as no owner.
        return space != null && space.getRowId() != null ? space.getRowId().id : null;
    }

    /**
     * The object of the schema with the row id (else with the uuid): the loaded one, else read from its row.
     */
    public ContactEntry loadObject(long id, UUID uuid, Participant schema) {
        // A non-zero id selects by row id and ignores the uuid; an id of 0 selects by uuid, which
        // must then be non-null. The row must also belong to the schema, so row 12 stored under
        // another schema gives null.
        String where = id != 0L ? "r.id=?" : "r.uuid=?";
        String value = id != 0L ? Long.toString(id) : uuid.toString();
        List<ContactEntry> objects = query(schema, " WHERE " + where + " AND r.schemaId=?", new String[]{value, schema.getSchemaId().toString()});
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * The object with the id in the first schema that has it.
     */
    public ContactEntry findObject(boolean owned, UUID objectId, Participant[] schemas) {
        for (Participant schema : schemas) {
            // Each schema costs one query. Since uuid is unique in the table and the schema id
            // must match, at most one schema finds the object.
            ContactEntry object = loadObject(0L, objectId, schema);
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    public ContactEntry findContact(boolean owned, UUID objectId, Participant[] schemas) {
        return findObject(owned, objectId, schemas);
    }

    /**
     * The objects of the schema that the filter accepts (all of them for a null filter).
     */
    public ArrayList listObjects(Participant schema, ProtocolHelper filter) {
        ArrayList objects = query(schema, " WHERE r.schemaId=?", new String[]{schema.getSchemaId().toString()});
        // A null filter keeps everything. Filtering happens after the full read, so every row of
        // the schema is still loaded and cached.
        objects.removeIf(object -> filter != null && !filter.accepts(object));
        return objects;
    }

    /**
     * The objects for the row ids in the list, in any registered schema; rows that fail to load are left out.
     */
    public List loadObjects(List ids) {
        ArrayList result = new ArrayList();
        // Schemas form the outer loop, so the result is grouped by schema in defaultFlags order,
        // with ids in list order within each group. Each id costs one query per schema: 3 ids and
        // 4 schemas run 12 queries.
        for (Participant schema : this.defaultFlags) {
            for (Object id : ids) {
                ContactEntry object = loadObject(((TableRowId) id).id, null, schema);
                if (object != null) {
                    result.add(object);
                }
            }
        }
        return result;
    }

    private ArrayList query(Participant schema, String where, String[] args) {
        ArrayList<ContactEntry> objects = new ArrayList<>();
        // An exception anywhere in the loop ends the read. The reporter is told, and the objects
        // gathered up to then are returned.
        try (Cursor2 cursor = this.connection.database.rawQueryUnchecked("SELECT " + COLUMNS + " FROM repository AS r" + where, args)) {
            while (cursor.moveToNext()) {
                TableRowId rowId = new TableRowId(schema, cursor.getLong(0));
                ContactEntry object;
                synchronized (this.connection) {
                    // The cache is keyed by schema plus row id and is read under the connection's
                    // lock.
                    object = (ContactEntry) this.connection.objects.get(rowId);
                }
                // A cached object is returned as is. Its columns are not read again, so in-memory
                // state wins over the stored row.
                if (object == null) {
                    byte[] blob = cursor.getBlob(5);
                    // A null attributes blob gives an empty list rather than a failure.
                    ArrayList<AttributeNameValue> attributes = blob == null ? new ArrayList<>() : BaseCodec.readList(new ProtocolHelper(new ByteArrayInputStream(blob)));
                    object = schema.factory.createObject(rowId, UUID.fromString(cursor.getString(1)), cursor.getLong(2), cursor.getString(3), cursor.getString(4), attributes, cursor.getLong(6));
                    if (object instanceof Profile) {
                        attachTwincodes((Profile) object, attributes);
                    }
                    // The owner column is read as a row id in the Space schema and loaded through
                    // loadObject, and so through this method, recursively.
                    if (object instanceof Contact && !cursor.isNull(7)) {
                        ((Contact) object).space = (Space) loadObject(cursor.getLong(7), null, findSchema(Space.SCHEMA_ID));
                    } else if (object instanceof Group && !cursor.isNull(7)) {
                        ((Group) object).space = (Space) loadObject(cursor.getLong(7), null, findSchema(Space.SCHEMA_ID));
                    }
                    // The object is cached before it is returned, so later reads of the same row
                    // give this instance.
                    this.connection.putObject(object);
                }
                objects.add(object);
            }
        } catch (Exception exception) {
            this.reporter.onDatabaseException(exception);
        }
        return objects;
    }

    /**
     * Saves the object's attributes and modification time.
     */
    public ErrorCode updateObject(ContactEntry object, long modificationDate) {
        // Try-with-resources closes the transaction on both paths; commit is reached only when
        // nothing before it threw.
        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            ArrayList<AttributeNameValue> attributes = object.getAttributes(true);
            values.put("name", AttributeNameValue.getString("name", attributes));
            values.put("description", AttributeNameValue.getString("description", attributes));
            values.put("attributes", BinaryEncoder.serialize(attributes));
            values.put("modificationDate", modificationDate);
            // Only contacts and groups rewrite owner, from their current space; other objects keep
            // the stored owner.
            if (object instanceof Contact || object instanceof Group) {
                values.put("owner", ownerOf(object));
            }
            // Rows are matched by row id alone, not by schema.
            transaction.update("repository", values, "id=?", new String[]{Long.toString(object.getRowId().id)});
            transaction.commit();
            return ErrorCode.SUCCESS;
        } catch (Exception exception) {
            return this.reporter.onDatabaseException(exception);
        }
    }

    public ErrorCode saveObject(ContactEntry object, long modificationDate) {
        return updateObject(object, modificationDate);
    }

    /**
     * The stats kept for the object, a fresh record when it has none yet, or null when it has no
     * row or they can't be read.
     */
    public ObjectStats loadStats(ContactEntry object) {
        long id = object.getRowId().id;
        try (Cursor2 cursor = this.connection.database.rawQueryUnchecked("SELECT r.stats FROM repository AS r WHERE r.id=?", new String[]{Long.toString(id)})) {
            // There are three outcomes: no row gives null, a NULL stats column gives a fresh
            // ObjectStats for the id, and otherwise parseStats decodes the blob.
            return !cursor.moveToFirst() ? null : cursor.isNull(0) ? new ObjectStats(id) : parseStats(id, cursor.getBlob(0));
        } catch (Exception exception) {
            this.reporter.onDatabaseException(exception);
            return null;
        }
    }

    public ObjectStats parseStats(long id, byte[] blob) {
        if (blob == null) {
            return null;
        }
        ProtocolHelper reader = new ProtocolHelper(new ByteArrayInputStream(blob));
        // The record starts with the schema id and version that saveStats's encode writes.
        reader.readUUID();
        reader.readVarInt();
        ObjectStats stats = (ObjectStats) ObjectStats.SERIALIZER_V5.read(null, reader);
        // A record whose ownerId differs from the row it was read for is dropped as null; for
        // example, a blob naming owner 7 read from row 9.
        return stats.ownerId == id ? stats : null;
    }

    public void saveStats(ObjectStats stats) {
        try (Transaction transaction = openSession()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream(128);
            ObjectStats.SERIALIZER_V5.encode(null, new ProtocolHelper(stream), stats);
            ContentValues values = new ContentValues();
            values.put("stats", stream.toByteArray());
            // The row is taken from stats.ownerId, so the record lands in the row of the object it
            // names.
            transaction.update("repository", values, "id=?", new String[]{Long.toString(stats.ownerId)});
            transaction.commit();
        } catch (Exception exception) {
            // Failures only reach the reporter; the caller gets no result back.
            this.reporter.report(exception);
        }
    }

    /**
     * The outbound twincode with the id, or null when none is stored.
     */
    public Connection2 loadTwincode(UUID twincodeId) {
        // Works in two steps: the uuid is resolved to its twincodeOutbound row id, then the
        // connection loads the twincode for that id.
        Long id = this.connection.database.queryLong("SELECT id FROM twincodeOutbound WHERE twincodeId=?", new String[]{twincodeId.toString()});
        return id == null ? null : this.connection.loadTwincodeOutbound(id);
    }

    /**
     * Saves the twincode's attributes, avatar, modification time and flags in its row and in the
     * loaded twincode.
     */
    public ErrorCode updateTwincode(Connection2 twincode, List<AttributeNameValue> attributes, long modificationDate, int flags) {
        try (Transaction transaction = openSession()) {
            ContentValues values = new ContentValues();
            values.put("attributes", BinaryEncoder.serialize(attributes));
            values.put("modificationDate", modificationDate);
            values.put("flags", flags);
            // Writes NULL when the twincode has no avatar, else the avatar's row id.
            values.put("avatarId", twincode.avatarId == null ? null : twincode.avatarId.id);
            transaction.update("twincodeOutbound", values, "id=?", new String[]{Long.toString(twincode.databaseId.id)});
            transaction.commit();
        } catch (Exception exception) {
            return this.reporter.onDatabaseException(exception);
        }
        // The loaded twincode changes only after the commit. A failure returns early, leaving both
        // the memory and the row unchanged.
        twincode.setAttributes(attributes, modificationDate);
        return ErrorCode.SUCCESS;
    }

    /**
     * An object read from its row gets again the inbound and outbound twincodes that its attributes name.
     */
    private void attachTwincodes(Profile object, List<AttributeNameValue> attributes) {
        String inboundId = AttributeNameValue.getString("twincodeInboundId", attributes);
        if (inboundId != null) {
            // The column order matches what loadTwincodeInbound reads from index 0. The inbound
            // twincode is set only when a row exists.
            try (Cursor2 cursor = this.connection.database.rawQueryUnchecked("SELECT ti.id, ti.twincodeId, ti.factoryId, ti.twincodeOutbound, ti.modificationDate, ti.capabilities, ti.attributes FROM twincodeInbound AS ti WHERE ti.twincodeId=?", new String[]{inboundId})) {
                if (cursor.moveToFirst()) {
                    object.twincodeInbound = this.connection.loadTwincodeInbound(cursor, 0);
                }
            }
        }
        String outboundId = AttributeNameValue.getString("twincodeOutboundId", attributes);
        if (outboundId != null) {
            // A uuid with no stored twincode sets null on the profile. A malformed string throws
            // IllegalArgumentException, which ends the read in query.
            object.setTwincodeOutbound(loadTwincode(UUID.fromString(outboundId)));
        }
        String peerOutboundId = AttributeNameValue.getString("peerTwincodeOutboundId", attributes);
        if (peerOutboundId != null) {
            // The peer twincode follows the same rules as the outbound one above.
            object.setPeerTwincodeOutbound(loadTwincode(UUID.fromString(peerOutboundId)));
        }
    }
}
