/*
 * Each public operation returns EVROREN_OFFLINE at once when the engine has no twincode service;
 * otherwise it asks the server and, on success, changes the TwincodeInbound in memory, then writes
 * its row on the executor before calling back. updateTwincode merges the sent attributes into the
 * held ones, getInbound replaces them with the server's, and deleteTwincode removes the row and
 * the connection's loaded object. saveRow serves the first two. Every database step reads
 * serviceProvider when it runs, so the core must have set it before a server reply arrives.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.evroren.evroren.TwincodeService;

/**
 * The inbound twincodes over the engine's twincode service: their attributes on the server, and
 * their rows in the twincodeInbound table.
 */
public final class TwincodeInboundServiceImpl extends TwincodeInboundService {

    public TwincodeInboundServiceImpl(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Sets the attributes and removes those named in deleteAttributes, on the server and in the
     * row; the callback gets the inbound twincode.
     */
    @Override
    public void updateTwincode(Object twincode, List attributes, List deleteAttributes, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        TwincodeInbound inbound = (TwincodeInbound) twincode;
        // A null deleteAttributes becomes an empty list, so the server call and the contains check
        // in the merge need no null test.
        List deleted = deleteAttributes == null ? new ArrayList<>() : deleteAttributes;
        Map<String, String> values = new LinkedHashMap<>();
        if (attributes != null) {
            for (Object object : attributes) {
                AttributeNameValue attribute = (AttributeNameValue) object;
                // Values go to the server as strings, with a null value kept as null; the
                // LinkedHashMap keeps the list's order, and a repeated name keeps its last value
                // at its first place.
                values.put(attribute.name, attribute.value == null ? null : String.valueOf(attribute.value));
            }
        }
        twincodes.updateTwincode(inbound.twincodeId, values, deleted, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            // Held attributes survive unless deleted or sent again, and the sent ones follow: held
            // a=1, b=2, c=3 with deleted [b] and sent [c=9, d=4] gives [a=1, c=9, d=4].
            ArrayList<AttributeNameValue> merged = new ArrayList<>();
            for (AttributeNameValue attribute : inbound.attributes) {
                if (!deleted.contains(attribute.name) && (attributes == null || AttributeNameValue.findByName(attribute.name, attributes) == null)) {
                    merged.add(attribute);
                }
            }
            if (attributes != null) {
                merged.addAll(attributes);
            }
            // The modification date is the local time of the reply, not a date from the server.
            inbound.update(System.currentTimeMillis(), merged);
            // The twincode is already changed in memory, so the callback gets it with saveRow's
            // code even when the row write fails.
            executor.execute(() -> callback.onResult(saveRow(inbound), inbound));
        });
    }

    /**
     * Deletes the twincode on the server and its row; the callback gets its id.
     */
    @Override
    public void deleteTwincode(TwincodeInbound twincodeInbound, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.deleteTwincode(twincodeInbound.twincodeId, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            executor.execute(() -> {
                TwincodeInboundProvider provider = this.serviceProvider;
                try (Transaction transaction = new Transaction(provider.factory.connection)) {
                    // The row is deleted by its table row id, not by its twincode id.
                    transaction.delete("twincodeInbound", "id=?", new String[]{Long.toString(twincodeInbound.id.id)});
                    transaction.commit();
                } catch (Exception exception) {
                    callback.onResult(provider.errorHandler.onDatabaseError(exception), null);
                    return;
                }
                // The loaded object leaves the connection's objects only after the delete commits,
                // under the connection's lock; a failed delete leaves both in place.
                synchronized (provider.factory.connection) {
                    provider.factory.connection.objects.remove(twincodeInbound.id);
                }
                callback.onResult(ErrorCode.SUCCESS, twincodeInbound.twincodeId);
            });
        });
    }

    /**
     * Reads the twincode's attributes from the server again and keeps them in its row.
     */
    @Override
    public void getInbound(TwincodeInbound twincodeInbound, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.refreshTwincode(twincodeInbound.twincodeId, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            ArrayList<AttributeNameValue> attributes = new ArrayList<>();
            // The server's map replaces the whole attribute list, each value as a string, so an
            // attribute held only here is dropped.
            for (Map.Entry<String, String> attribute : ((Map<String, String>) result).entrySet()) {
                attributes.add(new AttributeNameStringValue(attribute.getKey(), attribute.getValue()));
            }
            twincodeInbound.update(System.currentTimeMillis(), attributes);
            executor.execute(() -> callback.onResult(saveRow(twincodeInbound), twincodeInbound));
        });
    }

    /**
     * Writes the twincode's attributes and modification date to its row.
     */
    private ErrorCode saveRow(TwincodeInbound twincodeInbound) {
        TwincodeInboundProvider provider = this.serviceProvider;
        try (Transaction transaction = new Transaction(provider.factory.connection)) {
            ContentValues values = new ContentValues();
            values.put("modificationDate", twincodeInbound.modificationDate);
            // toBytes gives null when there are no attributes, which clears the column.
            values.put("attributes", twincodeInbound.toBytes());
            transaction.updateWithId("twincodeInbound", values, twincodeInbound.id.id);
            transaction.commit();
        } catch (Exception exception) {
            // The error handler turns the exception into the code that the caller's callback
            // receives.
            return provider.errorHandler.onDatabaseError(exception);
        }
        return ErrorCode.SUCCESS;
    }
}
