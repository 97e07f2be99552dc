package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * A row of the twincodeInbound table: the inbound twincode that peers reach an object through, its outbound twin, its capabilities and its attributes.
 */
public class TwincodeInbound implements Change {

    public final TableRowId id;
    public final UUID twincodeId;
    public UUID factoryId;
    public Connection2 twincodeOutbound;
    public String capabilities;
    public ArrayList<AttributeNameValue> attributes;
    public long modificationDate;

    public TwincodeInbound(TableRowId id, UUID twincodeId, UUID factoryId, Connection2 twincodeOutbound, String capabilities,
                           byte[] encodedAttributes, long modificationDate) {
        this.id = id;
        this.twincodeId = twincodeId;
        this.factoryId = factoryId;
        this.twincodeOutbound = twincodeOutbound;
        this.capabilities = capabilities;
        this.modificationDate = modificationDate;
        // A row without attributes keeps an empty list, as BaseCodec.readList reads back what toBytes writes.
        this.attributes = encodedAttributes == null ? new ArrayList<>()
                : BaseCodec.readList(new ProtocolHelper(new ByteArrayInputStream(encodedAttributes)));
    }

    /**
     * A new twincode, before its row is written: no factory, outbound twin or attributes yet.
     */
    public TwincodeInbound(TableRowId id, UUID twincodeId, long modificationDate, String capabilities) {
        this(id, twincodeId, null, null, capabilities, null, modificationDate);
    }

    @Override
    public TableRowId getConversationId() {
        return this.id;
    }

    @Override
    public UUID getId() {
        return this.twincodeId;
    }

    /**
     * Whether the row is one of the participant's table.
     */
    @Override
    public boolean involves(Participant participant) {
        return this.id.database == participant;
    }

    /**
     * The attributes as the table stores them, or null when there are none.
     */
    public synchronized byte[] toBytes() {
        if (this.attributes == null || this.attributes.isEmpty()) {
            return null;
        }
        try {
            return BinaryEncoder.serialize(this.attributes);
        } catch (CodecException exception) {
            return null;
        }
    }

    public byte[] getAttributes() {
        return toBytes();
    }

    /**
     * Takes the attributes that the server sent with their modification date.
     */
    public synchronized void update(long modificationDate, ArrayList<AttributeNameValue> attributes) {
        this.modificationDate = modificationDate;
        this.attributes = attributes;
    }
}
