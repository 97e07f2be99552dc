/*
 * createFactory creates three twincodes on the server, one after another: the outbound, then the
 * inbound, then the factory, whose attributes name the other two. It then switches to the
 * service's executor to write the rows and the object in one transaction. deleteFactory and
 * getFactory read the factory first to learn the two ids, then handle inbound, outbound and
 * finally the factory, or the factory then the two. On the first error at any step, the chain
 * stops and the callback gets that error with a null result.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.evroren.evroren.TwincodeService;

/**
 * The twincode factories, made on the server through the engine's twincode service: a factory is
 * a twincode of its own that names the object's inbound and outbound twincodes; the object, made by
 * its schema's factory with those twincodes, is kept in the repository.
 */
public final class TwincodeFactoryServiceImpl extends TwincodeFactoryService {

    /**
     * deleteFactory and getFactory read the factory's attributes by these same keys, so they must
     * match the keys createFactory writes.
     */
    private static final String INBOUND = "twincodeInboundId";
    private static final String OUTBOUND = "twincodeOutboundId";

    public TwincodeFactoryServiceImpl(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * The outbound twincode carries the attributes and the object's own (the name, avatar… that
     * peers read), the inbound one the inbound attributes; the object factory is the schema's descriptor, its id or the contacts' maker. The callback gets the object.
     */
    @Override
    public void createFactory(List attributes, List inboundAttributes, List localAttributes, Object objectFactory, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        RepositoryService repository = evroren.repositoryService;
        // The check runs before any server call: a missing service, or a repository whose
        // serviceOn is false, counts as offline.
        if (twincodes == null || repository == null || !repository.serviceOn) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        // The contacts' and the account migrations' own makers stand for their schemas.
        UUID schemaId = objectFactory instanceof Envelope ? ((Envelope) objectFactory).uuid : objectFactory instanceof UUID ? (UUID) objectFactory
                : objectFactory == Contact.FACTORY ? Contact.SCHEMA_ID : objectFactory == EventData.DEFAULT ? EventData.SCHEMA_ID : null;
        // An unknown schema, or an objectFactory of no accepted kind, is rejected with BAD_REQUEST
        // before anything is created on the server.
        Participant schema = schemaId == null ? null : repository.store.findSchema(schemaId);
        if (schema == null) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        twincodes.createTwincode(attributes, null, localAttributes, null, (errorCode, outboundId) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            twincodes.createTwincode(inboundAttributes, null, null, null, (inboundError, inboundId) -> {
                if (inboundError != ErrorCode.SUCCESS) {
                    callback.onResult(inboundError, null);
                    return;
                }
                // The factory can only be made once both twincode ids are known; they are stored
                // as strings under the two keys.
                Map<String, String> factory = new HashMap<>();
                factory.put(INBOUND, inboundId.toString());
                factory.put(OUTBOUND, outboundId.toString());
                twincodes.createTwincode(factory, (factoryError, factoryId) -> {
                    if (factoryError != ErrorCode.SUCCESS) {
                        callback.onResult(factoryError, null);
                        return;
                    }
                    // The ids arrive as plain objects and are cast to UUID. The database work runs
                    // on the executor rather than inside the server callback.
                    executor.execute(() -> createObject(repository.store, schema, (UUID) factoryId, (UUID) inboundId, (UUID) outboundId,
                            attributes, inboundAttributes, localAttributes, callback));
                });
            });
        });
    }

    /**
     * Keeps the twincodes, ours, and the object that the schema's factory makes with them, in one
     * transaction; the inbound attribute pair::twincodeOutboundId names the peer's twincode, read
     * before, that the object is paired with.
     */
    private void createObject(TwincodeRepository store, Participant schema, UUID factoryId, UUID inboundId, UUID outboundId,
                              List attributes, List inboundAttributes, List localAttributes, RequestResultCallback callback) {
        // If the attribute is absent, peer stays null and the object is paired with no peer
        // twincode.
        String peerId = inboundAttributes == null ? null : AttributeNameValue.getString("pair::twincodeOutboundId", inboundAttributes);
        Connection2 peer = peerId == null ? null : store.loadTwincode(UUID.fromString(peerId));
        // A new list is built, so adding the local attributes does not change the caller's list.
        List outboundAttributes = new ArrayList<>(attributes);
        if (localAttributes != null) {
            outboundAttributes.addAll(localAttributes);
        }
        TwincodeOutboundFactory outbounds = evroren.dbContext.twincodeOutboundFactory;
        TwincodeInboundTable inbounds = evroren.dbContext.twincodeInboundTable;
        // The same time serves as both the creation and the modification date of every row written
        // here.
        long now = System.currentTimeMillis();
        ContactEntry object;
        // The transaction is closed before the catch block runs, so on any exception every row,
        // including the sequence counters bumped by allocateId, is rolled back. The error is then
        // mapped by the error reporter.
        try (Transaction transaction = store.beginTransaction()) {
            TableRowId outboundRow = new TableRowId(outbounds, transaction.allocateId(outbounds.getTableType()));
            Connection2 outbound = (Connection2) outbounds.createTwincode(transaction, outboundRow, outboundId, outboundAttributes, Connection2.FLAG_LOCAL,
                    now, now, 0L, 0L, 0L, new AttributesInitializer(transaction, outboundAttributes, (byte) 1));
            TwincodeInbound inbound = new TwincodeInbound(new TableRowId(inbounds, transaction.allocateId(inbounds.getTableType())), inboundId, now, null);
            inbound.factoryId = factoryId;
            inbound.twincodeOutbound = outbound;
            ContentValues values = new ContentValues();
            values.put("id", inbound.id.id);
            values.put("twincodeId", inboundId.toString());
            values.put("factoryId", factoryId.toString());
            // The inbound row links to the outbound one by its row id, not by its twincode UUID.
            values.put("twincodeOutbound", outboundRow.id);
            values.put("modificationDate", now);
            transaction.insert("twincodeInbound", values);
            // The object gets a random UUID of its own, separate from the twincode ids. When there
            // are no local attributes, it gets an empty list.
            object = schema.factory.createObject(new TableRowId(schema, transaction.allocateId(schema.getTableType())), UUID.randomUUID(), now,
                    AttributeNameValue.getString("name", attributes), AttributeNameValue.getString("description", attributes),
                    localAttributes == null ? new ArrayList<AttributeNameValue>() : new ArrayList<AttributeNameValue>(localAttributes), now);
            // Only a Profile is linked to the new twincodes and the peer. Other objects keep just
            // their name, description and local attributes.
            if (object instanceof Profile) {
                ((Profile) object).updateAttributes(inbound);
                ((Profile) object).setTwincodeOutbound(outbound);
                ((Profile) object).setPeerTwincodeOutbound(peer);
            }
            TwincodeRepository.insertObject(transaction, object, now, now, null);
            // Committing before the implicit close keeps the rows; without it, close would roll
            // them back.
            transaction.commit();
        } catch (Exception exception) {
            callback.onResult(store.errorReporter.onDatabaseError(exception), null);
            return;
        }
        // The object is cached only after the commit succeeds, so an object whose rows were rolled
        // back is never put in the cache.
        store.connection.putObject(object);
        callback.onResult(ErrorCode.SUCCESS, object);
    }

    /**
     * Deletes the factory's twincodes and the factory; the callback gets the factory's id.
     */
    @Override
    public void deleteFactory(UUID factoryId, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.getTwincode(factoryId, (errorCode, factory) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            Map<String, String> ids = (Map<String, String>) factory;
            // The factory is deleted last. If an earlier step fails, the factory stays in place
            // and still names the twincodes that are left.
            twincodes.deleteTwincode(UUID.fromString(ids.get(INBOUND)), (inboundError, inboundId) -> {
                if (inboundError != ErrorCode.SUCCESS) {
                    callback.onResult(inboundError, null);
                    return;
                }
                twincodes.deleteTwincode(UUID.fromString(ids.get(OUTBOUND)), (outboundError, outboundId) -> {
                    if (outboundError != ErrorCode.SUCCESS) {
                        callback.onResult(outboundError, null);
                        return;
                    }
                    // The caller's callback is handed straight to the last deletion, so that call
                    // gives the final result.
                    twincodes.deleteTwincode(factoryId, callback);
                });
            });
        });
    }

    /**
     * Reads the factory and its twincodes again from the server; the callback gets the factory's id.
     */
    @Override
    public void getFactory(UUID factoryId, RequestResultCallback callback) {
        TwincodeService twincodes = evroren.twincodeService;
        if (twincodes == null) {
            callback.onResult(ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        // The factory is refreshed first because its attributes supply the other two ids.
        twincodes.refreshTwincode(factoryId, (errorCode, factory) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            Map<String, String> ids = (Map<String, String>) factory;
            twincodes.refreshTwincode(UUID.fromString(ids.get(INBOUND)), (inboundError, inbound) -> {
                if (inboundError != ErrorCode.SUCCESS) {
                    callback.onResult(inboundError, null);
                    return;
                }
                // Only the factory id is reported on success; the refreshed twincodes themselves
                // are not passed to the callback.
                twincodes.refreshTwincode(UUID.fromString(ids.get(OUTBOUND)),
                        (outboundError, outbound) -> callback.onResult(outboundError, outboundError == ErrorCode.SUCCESS ? factoryId : null));
            });
        });
    }
}
