package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Reads back an inbound twincode that ConnectionInfoSerializer saved, into the twincodeInbound
 * table. Layout 1 is the version 2 record that save writes; layout 0, version 1, has no attribute
 * block.
 */
public final class TwincodeInboundRestorer implements StateRestorer {

    public final ConnectionInfoSerializer serializer;
    public final byte layout;

    public TwincodeInboundRestorer(ConnectionInfoSerializer serializer, byte layout) {
        this.serializer = serializer;
        this.layout = layout;
    }

    @Override
    public Object restore(ProtocolHelper buffer, boolean restoreMissingObjects) throws CodecException {
        long id = buffer.readLong();
        UUID twincodeId = buffer.readUUID();
        UUID outboundId = buffer.readUUID();
        String capabilities = buffer.readOptionalString();
        long modificationDate = buffer.readLong();
        ArrayList attributes = this.layout == 1 ? buffer.readAttributeList(0) : null;
        DatabaseConnection database = this.serializer.typeMap.twincodeRepository.service;
        try (Transaction transaction = new Transaction(database)) {
            // A twincode already in the table is kept as it is.
            if (findRow(database, twincodeId) != null) {
                return twincodeId;
            }
            // The row points at the row of its outbound twincode, which is restored first.
            Long outboundRow = database.database.queryLong("SELECT twout.id FROM twincodeOutbound AS twout WHERE twout.twincodeId = ?", new String[]{outboundId.toString()});
            if (outboundRow == null) {
                throw new CodecException("No outbound twincode " + outboundId + " for inbound twincode " + twincodeId);
            }
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("twincodeId", twincodeId.toString());
            values.put("twincodeOutbound", outboundRow);
            values.put("capabilities", capabilities);
            values.put("modificationDate", modificationDate);
            // An empty attribute block reads back as null; the table keeps no attributes then.
            values.put("attributes", attributes == null || attributes.isEmpty() ? null : BinaryEncoder.serialize(attributes));
            transaction.insert("twincodeInbound", values);
            transaction.commit();
            return twincodeId;
        } catch (CodecException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new CodecException(exception);
        }
    }

    @Override
    public Object checkRestore(ProtocolHelper buffer) throws CodecException {
        buffer.readLong();
        UUID twincodeId = buffer.readUUID();
        buffer.readUUID();
        buffer.readOptionalString();
        buffer.readLong();
        if (this.layout == 1) {
            buffer.readAttributeList(0);
        }
        if (findRow(this.serializer.typeMap.twincodeRepository.service, twincodeId) == null) {
            return new RestoreMissing(twincodeId, TwincodeInbound.class);
        }
        return new RestoreMatch(twincodeId, false);
    }

    /**
     * The row id of the inbound twincode, or null when the table has none.
     */
    private static Long findRow(DatabaseConnection database, UUID twincodeId) {
        return database.database.queryLong("SELECT ti.id FROM twincodeInbound AS ti WHERE ti.twincodeId = ?", new String[]{twincodeId.toString()});
    }
}
