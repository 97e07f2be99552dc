/*
 * Writes each inbound twincode returned by the database table into a ProtocolHelper buffer, and
 * registers the restorers that read such records back, keyed by record version. Each record begins
 * with SCHEMA_ID and the version 2. Then come the record id, the twincode id, the outbound
 * twincode id, optional capabilities, the modification date and the attribute list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class ConnectionInfoSerializer extends StateSerializer {
    public static final UUID SCHEMA_ID;

    public final CryptoService schemaRegistry;
    public final ConversationService typeMap;
    public ConnectionInfoSerializer(CryptoService cryptoService, ConversationService conversationService) {
        this.schemaRegistry = cryptoService;
        this.typeMap = conversationService;
    }

    @Override
    public final void save(ProtocolHelper buffer, SerializerContext snapshot) throws CodecException {
        for (TwincodeInbound twincodeInbound : (List<TwincodeInbound>) snapshot.evroren.dbContext.twincodeInboundTable.listTwincodes()) {
            buffer.writeUUID(SCHEMA_ID);
            // The version written here must match a key in registerRestorers; 2 selects the
            // restorer built with mode 1.
            buffer.writeInt(2);
            buffer.writeLong(twincodeInbound.id.id);
            buffer.writeUUID(twincodeInbound.twincodeId);
            buffer.writeUUID(twincodeInbound.twincodeOutbound.id);
            buffer.writeOptionalString(twincodeInbound.capabilities);
            buffer.writeLong(twincodeInbound.modificationDate);
            ArrayList attributes = twincodeInbound.attributes;
            // A null attribute list is written as an empty list, so a list follows the
            // modification date in every record.
            if (attributes == null) {
                attributes = new ArrayList<>();
            }
            buffer.writeList(attributes);
        }
    }

    @Override
    public final void registerRestorers() {
        HashMap hashMap = this.restorers;
        // Versions 1 and 2 share one restorer class, told apart by its mode byte. Save writes only
        // version 2.
        hashMap.put(1, new TwincodeInboundRestorer(this,(byte)0x00));
        hashMap.put(2, new TwincodeInboundRestorer(this,(byte)0x01));
    }

    static {
        SCHEMA_ID = UUID.fromString("592d44e0-a1fb-4451-b015-5f355406faae");
    }
}
