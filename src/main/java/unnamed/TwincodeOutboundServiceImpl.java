package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.evroren.evroren.TwincodeService;

/**
 * The outbound twincodes over the engine's twincode service: their attributes come from the server
 * and are kept in the twincodeOutbound table, whose loaded rows are the twincodes handed out.
 */
public final class TwincodeOutboundServiceImpl extends TwincodeOutboundService {

    public TwincodeOutboundServiceImpl(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Sets the attributes on the server and in the twincode's row; an inbound twincode goes to the
     * inbound service.
     */
    @Override
    public void updateTwincode(Object twincode, List attributes, List deleteAttributes, RequestResultCallback callback) {
        if (twincode instanceof TwincodeInbound) {
            evroren.twincodeInboundService.updateTwincode(twincode, attributes, deleteAttributes, callback);
            return;
        }
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        Connection2 outbound = (Connection2) twincode;
        List deleted = deleteAttributes == null ? new ArrayList<>() : deleteAttributes;
        twincodes.updateTwincode(outbound.twincodeId, toMap(attributes), deleted, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            ArrayList<AttributeNameValue> merged = outbound.mergeAttributes(attributes == null ? new ArrayList<>() : attributes, deleted);
            outbound.setAttributes(merged, System.currentTimeMillis());
            executor.execute(() -> callback.onResult(saveRow(outbound), outbound));
        });
    }

    /**
     * The action and its attributes go to the twincode's owner through the engine's twincode
     * service; the callback gets the invocation's id.
     */
    @Override
    public void invokeTwincode(Object twincode, int options, String action, List attributes, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.invokeTwincode(((Connection2) twincode).twincodeId, action, toMap(attributes), callback);
    }

    @Override
    public void invokeTwincode(Object twincode, Object sender, Object target, int options, String action, List attributes, RequestResultCallback callback) {
        invokeTwincode(target, options, action, attributes, callback);
    }

    /**
     * Reads the inbound twincode again from the server; the callback gets it.
     */
    @Override
    public void bindTwincodeInbound(TwincodeInbound twincodeInbound, RequestResultCallback callback) {
        evroren.twincodeInboundService.getInbound(twincodeInbound, callback);
    }

    /**
     * The previous twincode is no longer used towards the peer: its loaded copy is forgotten.
     */
    @Override
    public void associateTwincodes(Object twincode, Object previous, Object peer) {
        if (previous instanceof Connection2 && this.cache != null) {
            this.cache.evictTwincode((Connection2) previous, peer);
        }
    }

    @Override
    public void getTwincode(UUID twincodeId, long refreshPeriod, RequestResultCallback callback) {
        executor.execute(() -> {
            Connection2 kept = findTwincode(twincodeId);
            if (kept != null && (refreshPeriod <= 0L || kept.modificationDate + refreshPeriod > System.currentTimeMillis())) {
                callback.onResult(ErrorCode.SUCCESS, kept);
                return;
            }
            fetch(twincodeId, kept, callback);
        });
    }

    @Override
    public void getOutbound(UUID twincodeId, RequestResultCallback callback) {
        executor.execute(() -> {
            Connection2 kept = findTwincode(twincodeId);
            callback.onResult(kept != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, kept);
        });
    }

    /**
     * The loaded copies are forgotten, so that the next load reads their rows with the new keys.
     */
    @Override
    public void notifyChanged(Connection2 twincode, Connection2 peerTwincode) {
        if (this.cache != null) {
            this.cache.evictTwincode(twincode, null);
            this.cache.evictTwincode(peerTwincode, null);
        }
    }

    /**
     * The twincode as the server has it now, the invocation having announced a change.
     */
    @Override
    public void fetchWithAttributes(UUID twincodeId, BinaryOrText attributes, int version, byte[] payload, BarcodeFormat extra, RequestResultCallback callback) {
        executor.execute(() -> fetch(twincodeId, findTwincode(twincodeId), callback));
    }

    /**
     * The twincode's row, loaded, or null when it is not kept here.
     */
    private Connection2 findTwincode(UUID twincodeId) {
        DatabaseConnection database = evroren.dbContext;
        long rowId;
        try (Cursor2 cursor = database.database.rawQueryUnchecked("SELECT id FROM twincodeOutbound WHERE twincodeId=?", new String[]{twincodeId.toString()})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            rowId = cursor.getLong(0);
        }
        return database.loadTwincodeOutbound(rowId);
    }

    /**
     * Reads the twincode from the server and keeps it: a new row, or the kept one updated.
     */
    private void fetch(UUID twincodeId, Connection2 kept, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.refreshTwincode(twincodeId, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            ArrayList<AttributeNameValue> attributes = new ArrayList<>();
            for (Map.Entry<String, String> attribute : ((Map<String, String>) result).entrySet()) {
                attributes.add(new AttributeNameStringValue(attribute.getKey(), attribute.getValue()));
            }
            executor.execute(() -> {
                long now = System.currentTimeMillis();
                if (kept != null) {
                    kept.setAttributes(attributes, now);
                    callback.onResult(saveRow(kept), kept);
                    return;
                }
                TwincodeOutboundFactory provider = this.serviceProvider;
                Connection2 twincode;
                try (Transaction transaction = provider.openSession()) {
                    TableRowId rowId = new TableRowId(provider, transaction.allocateId(provider.getTableType()));
                    twincode = (Connection2) provider.createTwincode(transaction, rowId, twincodeId, attributes, 0, now, now, 0L, 0L, 0L,
                            new AttributesInitializer(transaction, attributes, (byte) 1));
                    transaction.commit();
                } catch (Exception exception) {
                    callback.onResult(provider.reporter.onDatabaseError(exception), null);
                    return;
                }
                // The picture that the twincode names gets its image's row, and is fetched before the twincode is given.
                String avatar = AttributeNameValue.getString("avatarId", attributes);
                if (avatar == null) {
                    callback.onResult(ErrorCode.SUCCESS, twincode);
                    return;
                }
                twincode.avatarId = twincode.avatar = evroren.imageService.imageStore.importImage(UUID.fromString(avatar), false, null, null, null, null);
                ErrorCode saved = saveRow(twincode);
                evroren.imageService.requestImage(twincode.avatarId, 1, (imageError, image) -> callback.onResult(saved, twincode));
            });
        });
    }

    /**
     * Writes the twincode's attributes, avatar and modification date to its row.
     */
    private ErrorCode saveRow(Connection2 twincode) {
        TwincodeOutboundFactory provider = this.serviceProvider;
        List<AttributeNameValue> attributes = twincode.getAttributes();
        try (Transaction transaction = provider.openSession()) {
            ContentValues values = new ContentValues();
            values.put("modificationDate", twincode.modificationDate);
            values.put("attributes", BinaryEncoder.serialize(attributes));
            values.put("avatarId", twincode.avatarId == null ? null : twincode.avatarId.id);
            new AttributesInitializer(transaction, attributes, (byte) 1).initialize(values);
            transaction.updateWithId("twincodeOutbound", values, twincode.databaseId.id);
            transaction.commit();
        } catch (Exception exception) {
            return provider.reporter.onDatabaseError(exception);
        }
        return ErrorCode.SUCCESS;
    }

    private static Map<String, String> toMap(List attributes) {
        Map<String, String> map = new LinkedHashMap<>();
        if (attributes != null) {
            for (Object object : attributes) {
                AttributeNameValue attribute = (AttributeNameValue) object;
                map.put(attribute.name, attribute.value == null ? null : String.valueOf(attribute.value));
            }
        }
        return map;
    }
}
