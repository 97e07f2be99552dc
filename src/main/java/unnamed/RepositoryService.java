/*
 * Runs repository operations on a TwincodeRepository store: creating, finding, listing, touching
 * and deleting objects, and matching an auth string to stored signing keys. Most operations first
 * check serviceOn and answer through a FactoryProvider or a callback. Transactions opened here are
 * closed on both success and failure, and most database errors go to the store's error reporter,
 * which maps them to an ErrorCode. Per-object stats are cached, updated with coordinates from
 * sessionKeys and saved. Once getSchemaStats sets pendingUpdates, stat updates queue until
 * flushPending replays them. Observers hear of deletes, touches and responses on the executor.
 */
package unnamed;

import android.content.ContentValues;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.evroren.evroren.crypto.CryptoKey;

public final class RepositoryService extends ActionHandler implements ResponseHandler {
    // While not null, stat updates are queued here and applied later by flushPending().
    public ArrayList pendingUpdates;
    /**
     * Coordinates per UUID, put by setSessionKeys and read, keyed by the stats' twincode outbound
     * id, when a stat is recorded; accessed only under the lock on this object.
     */
    public final HashMap sessionKeys = new HashMap();
    /**
     * Stats per object row, filled on first use by applyUpdate, applyUpdateAt and getSchemaStats.
     * The first ObjectStats cached for a row is kept, so concurrent callers record on the same
     * instance.
     */
    public final HashMap cachedRepositories = new HashMap();
    public final SchemaDescriptor[] services;
    public final TwincodeRepository store;
    /** The notifications of the repository's objects. */
    public final NotificationStore notificationStore;

    public RepositoryService(AndroidCore core, ServiceConfig serviceConfig, SchemaDescriptor[] schemaDescriptors) {
        super(core, serviceConfig);
        this.configuration = new RepositoryConfiguration();
        this.services = schemaDescriptors;
        this.store = new TwincodeRepository(this, core.dbContext, schemaDescriptors);
        this.notificationStore = new NotificationStore(core.dbContext, core.errorReporter);
    }

    /**
     * Stores the contents, serialized with BinaryEncoder, as one repositoryContent row whose
     * subject is the contact's row id, with both dates set to now and flags 1. On success it
     * returns a FactoryProvider wrapping a BindingInfo for the contact, the new id and the
     * contents. On failure it returns an error FactoryProvider: SERVICE_UNAVAILABLE when the
     * service is off, or the reporter's code for a database exception.
     */
    public final FactoryProvider createContent(ContactEntry contactEntry, int type, List contents, long expirationDate) {
        if (!this.serviceOn) {
            return new FactoryProvider(ErrorCode.SERVICE_UNAVAILABLE, (byte) 27);
        }
        TwincodeRepository twincodeRepository = this.store;
        long now = System.currentTimeMillis();
        try {
            Transaction transaction = twincodeRepository.beginTransaction();
            FactoryProvider result;
            try {
                long id = transaction.allocateId(6);
                ContentValues values = new ContentValues();
                values.put("id", (Long) id);
                values.put("creationDate", (Long) now);
                values.put("modificationDate", (Long) now);
                values.put("type", (Integer) type);
                TableRowId subject = contactEntry.getRowId();
                values.put("subject", (Long) subject.id);
                values.put("flags", (Integer) 1);
                // Only a positive expiration date is stored; 0 or any negative value leaves the
                // column unset.
                if (expirationDate > 0L) {
                    values.put("expirationDate", (Long) expirationDate);
                }
                values.put("content", BinaryEncoder.serialize(contents));
                transaction.insert("repositoryContent", values);
                // The commit comes before the close at the end; a failure before it reaches the
                // catch below instead.
                transaction.commit();
                result = new FactoryProvider(new BindingInfo(contactEntry, id, contents));
            } catch (Throwable throwable) {
                // Closes the transaction before rethrowing, and an error from that close is
                // attached as suppressed, so the first failure is the one reported.
                try {
                    transaction.close();
                } catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
                // The outer catch maps a rethrown Exception to an error code; a Throwable that is
                // not an Exception passes on to the caller.
                throw throwable;
            }
            transaction.close();
            return result;
        } catch (Exception exception) {
            ErrorCode errorCode = twincodeRepository.errorReporter.onDatabaseError(exception);
            return new FactoryProvider(errorCode, (byte) 27);
        }
    }

    /**
     * Creates a new object of the descriptor's schema with a random UUID and the current time,
     * stores it and passes it to the callback with SUCCESS. An unknown schema gives BAD_REQUEST,
     * and a database exception gives the reporter's code, both with a null object.
     */
    public final void createRepository(SchemaDescriptor schemaDescriptor, PacketListener listener, RequestResultCallback callback) {
        if (!this.serviceOn) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        // The descriptor is cast to Envelope to read its UUID, so a descriptor of another type
        // throws ClassCastException.
        UUID schemaId = ((Envelope) schemaDescriptor).uuid;
        Participant withSchema = this.store.findSchema(schemaId);
        if (withSchema == null) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        TwincodeRepository twincodeRepository = this.store;
        UUID randomUUID = UUID.randomUUID();
        long now = System.currentTimeMillis();
        Pair pair;
        try {
            Transaction transaction = twincodeRepository.beginTransaction();
            try {
                long nextRowId = transaction.allocateId(5);
                TableRowId tableRowId = new TableRowId(withSchema, nextRowId);
                ContactEntry contactEntry = withSchema.factory.createObject(tableRowId, randomUUID, now, null, null, null, now);
                // The listener sees the new entry before it is inserted, inside the same
                // transaction.
                listener.onCreate(contactEntry);
                TwincodeRepository.insertObject(transaction, contactEntry, now, now, null);
                transaction.commit();
                // The entry goes into the connection's object cache only after the commit, so a
                // failed insert leaves nothing cached.
                twincodeRepository.connection.putObject(contactEntry);
                pair = new Pair<>(ErrorCode.SUCCESS, contactEntry);
            } catch (Throwable throwable) {
                try {
                    transaction.close();
                } catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
                throw throwable;
            }
            transaction.close();
        } catch (Exception exception) {
            ErrorCode errorCode = twincodeRepository.errorReporter.onDatabaseError(exception);
            pair = new Pair<>(errorCode, null);
        }
        callback.onResult((ErrorCode) pair.first, (ContactEntry) pair.second);
    }

    /**
     * Deletes an object of a writable schema together with its data and its repositoryContent
     * rows, in one transaction. On success the callback gets SUCCESS and the object's UUID, and
     * then each observer is notified on the executor. A database exception gives the reporter's
     * code with null, and a non-writable schema gives FEATURE_NOT_IMPLEMENTED.
     */
    public final void deleteRepository(ContactEntry repositoryObject, RequestResultCallback callback) {
        if (!this.serviceOn) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        if (repositoryObject.getRowId().schema.isWritable()) {
            ErrorCode errorCode = ErrorCode.SUCCESS;
            UUID objectId = repositoryObject.getId();
            TwincodeRepository twincodeRepository = this.store;
            ErrorCode result;
            try {
                Transaction transaction = twincodeRepository.beginTransaction();
                try {
                    long subject = repositoryObject.getRowId().id;
                    // The object's data and content rows are deleted before its own row, all in
                    // the transaction committed below.
                    transaction.deleteObjectData(subject, null);
                    String string = "subject=?";
                    Object[] objectArray = new Object[]{subject};
                    transaction.delete("repositoryContent", string, objectArray);
                    transaction.deleteObject(repositoryObject);
                    transaction.commit();
                } catch (Throwable throwable) {
                    try {
                        transaction.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }
                    throw throwable;
                }
                transaction.close();
                result = errorCode;
            } catch (Exception exception) {
                result = twincodeRepository.errorReporter.onDatabaseError(exception);
            }
            // A failure code stops here, so observers are told only of deletes that committed.
            if (result != errorCode) {
                callback.onResult(result, null);

                return;
            }
            callback.onResult(errorCode, objectId);
            // The callback runs first; then each observer gets its own OwnerRunnable on the
            // executor, with kind byte 0, taken from a snapshot of the copy-on-write list.
            for (ExecutorTask observer : (CopyOnWriteArrayList<ExecutorTask>) this.observers) {
                executor.execute(new OwnerRunnable(observer, objectId, (byte) 0));
            }
            return;
        }
        callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
    }

    /**
     * Resolves every descriptor to a known schema, then looks the object up by UUID among those
     * schemas. Any unknown descriptor fails with BAD_REQUEST before the lookup: with three
     * descriptors whose second is unknown, no object is searched. A missing object gives
     * ITEM_NOT_FOUND.
     */
    public final FactoryProvider findRepository(boolean findRepositoryObject, UUID objectId, SchemaDescriptor[] schemaDescriptors) {
        if (!this.serviceOn) {
            return FactoryProvider.failure(ErrorCode.SERVICE_UNAVAILABLE);
        }
        Participant[] participantArray = new Participant[schemaDescriptors.length];
        int index = 0;
        while (index < schemaDescriptors.length) {
            UUID schemaId = ((Envelope) schemaDescriptors[index]).uuid;
            TwincodeRepository twincodeRepository = this.store;
            participantArray[index] = twincodeRepository.findSchema(schemaId);
            if (participantArray[index] == null) {
                return FactoryProvider.failure(ErrorCode.BAD_REQUEST);
            }
            ++index;
        }
        TwincodeRepository twincodeRepository = this.store;
        ContactEntry object = twincodeRepository.findObject(findRepositoryObject, objectId, participantArray);
        if (object == null) {
            return FactoryProvider.failure(ErrorCode.ITEM_NOT_FOUND);
        }
        return new FactoryProvider((byte) 25, ErrorCode.SUCCESS, object, false);
    }

    /**
     * Checks an auth string against the keys of stored repositories and, when it verifies, returns
     * the object with that repository's UUID among the given schemas. First the auth public key is
     * extracted; if there is none, the result is BAD_SIGNATURE. Next the first row is found whose
     * peer signing key, or the public half of whose own private key, equals that key; if no row
     * matches, the result is ITEM_NOT_FOUND. The string is then verified with that row's keys and
     * twincode ids, and finally the object is loaded.
     */
    public final FactoryProvider verifyAuthentication(String string, SchemaDescriptor[] schemaDescriptors) {
        ErrorCode success = ErrorCode.SUCCESS;
        ErrorCode notFound = ErrorCode.ITEM_NOT_FOUND;
        if (!this.serviceOn) {
            return FactoryProvider.failure(ErrorCode.SERVICE_UNAVAILABLE);
        }
        Participant[] participantArray = new Participant[schemaDescriptors.length];
        for (int index = 0; index < schemaDescriptors.length; index++) {
            // Unknown schemas fail with BAD_REQUEST before any key work.
            if ((participantArray[index] = this.store.findSchema(((Envelope) schemaDescriptors[index]).uuid)) == null) {
                return FactoryProvider.failure(ErrorCode.BAD_REQUEST);
            }
        }
        CryptoService cryptoService = this.evroren.cryptoService;
        ErrorCode badSignature = ErrorCode.BAD_SIGNATURE;
        ErrorCode noPrivateKey = ErrorCode.NO_PRIVATE_KEY;
        byte[] authPublicKey = CryptoKey.extractAuthPublicKey(string);
        CryptoKey cryptoKey = null;
        Pair pair;
        if (authPublicKey == null) {
            pair = new Pair<>(badSignature, null);
        } else {
            CryptoStore cryptoStore = cryptoService.repository;
            Repository repository = null;
            try {
                // Scans every repository row joined with its two key rows and two twincode rows;
                // the inner joins leave out a repository missing any of them.
                Cursor2 cursor = cryptoStore.schema.database.rawQuery("SELECT privKey.flags, privKey.signingKey, pubKey.flags, pubKey.signingKey, twout.twincodeId, peerTwout.twincodeId, r.uuid FROM repository AS r INNER JOIN twincodeKeys AS privKey ON r.twincodeOutbound=privKey.id INNER JOIN twincodeKeys AS pubKey ON r.peerTwincodeOutbound=pubKey.id INNER JOIN twincodeOutbound AS twout ON r.twincodeOutbound=twout.id INNER JOIN twincodeOutbound AS peerTwout ON r.peerTwincodeOutbound=peerTwout.id", null);
                try {
                    while (cursor.moveToNext()) {
                        int privateFlags = cursor.getInt(0);
                        byte[] privateSigningKey = cursor.getBlob(1);
                        int publicFlags = cursor.getInt(2);
                        byte[] publicSigningKey = cursor.getBlob(3);
                        UUID twincodeId = cursor.getUUID(4);
                        UUID peerTwincodeId = cursor.getUUID(5);
                        UUID repositoryId = cursor.getUUID(6);
                        // A row with any null column is skipped rather than compared.
                        if (twincodeId != null && peerTwincodeId != null && privateSigningKey != null && publicSigningKey != null && repositoryId != null) {
                            // A match ends the scan at once, so when two rows match, the first one
                            // read wins.
                            if (Arrays.equals(authPublicKey, publicSigningKey)) {
                                repository = new Repository(privateFlags, privateSigningKey, publicFlags, publicSigningKey, twincodeId, peerTwincodeId, repositoryId);
                                break;
                            }
                            // The auth key may also be our own key: compare with the public part of the private key.
                            CryptoKey importedKey = CryptoKey.importPrivateKey(CipherSession.toKeyType(privateFlags, false), privateSigningKey, false);
                            // An import that fails or is not valid leaves the row unmatched.
                            if (importedKey != null && importedKey.isValid()) {
                                byte[] ownPublicKey = importedKey.getPublicKey(false);
                                importedKey.dispose();
                                if (Arrays.equals(authPublicKey, ownPublicKey)) {
                                    repository = new Repository(privateFlags, privateSigningKey, publicFlags, publicSigningKey, twincodeId, peerTwincodeId, repositoryId);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }
                    throw throwable;
                }
                cursor.close();
            } catch (ErrorException errorException) {
                cryptoStore.reporter.onDatabaseError(errorException);
                repository = null;
            }
            if (repository == null) {
                pair = new Pair<>(notFound, null);
            } else {
                try {
                    CryptoKey privateKey = repository.privateKey;
                    CryptoKey peerPublicKey = repository.peerPublicKey;
                    byte[] publicKey;
                    // The row needs both its private key and its peer public key, and the private
                    // key must yield a public key; otherwise the result is NO_PRIVATE_KEY.
                    if (privateKey == null || peerPublicKey == null || (publicKey = privateKey.getPublicKey(false)) == null) {
                        pair = new Pair<>(noPrivateKey, null);
                    } else {
                        // The own public key is imported as an Ed25519 key so it can be passed to
                        // verifyAuth.
                        cryptoKey = CryptoKey.importPublicKey(KeyAlgorithm.ED25519, publicKey, false);
                        if (cryptoKey == null) {
                            pair = new Pair<>(noPrivateKey, null);
                        } else {
                            // The peer key is tried against the own key first and, if that fails,
                            // the other way round; either success accepts the string, and failing
                            // both gives BAD_SIGNATURE.
                            int verifyAuth = peerPublicKey.verifyAuth(cryptoKey, repository.twincodeId.toString(),
                                    repository.peerTwincodeId.toString(), string);
                            if (verifyAuth != CryptoKey.SUCCESS) {
                                verifyAuth = cryptoKey.verifyAuth(peerPublicKey, repository.twincodeId.toString(),
                                        repository.peerTwincodeId.toString(), string);
                            }
                            if (verifyAuth != CryptoKey.SUCCESS) {
                                pair = new Pair<>(badSignature, null);
                            } else {
                                pair = new Pair<>(success, repository.repositoryId);
                            }
                        }
                    }
                } finally {
                    // The repository's keys and the imported key are disposed whatever the
                    // outcome, including when verifyAuth throws.
                    repository.dispose();
                    if (cryptoKey != null) {
                        cryptoKey.dispose();
                    }
                }
            }
        }
        Object first = pair.first;
        if (first != success) {
            return FactoryProvider.failure((ErrorCode) first);
        }
        // The matched repository's UUID is looked up among the given schemas; a verified string
        // whose object is not stored there gives ITEM_NOT_FOUND.
        ContactEntry contactEntry = this.store.findObject(false, (UUID) pair.second, participantArray);
        if (contactEntry == null) {
            return FactoryProvider.failure(notFound);
        }
        return new FactoryProvider((byte) 25, success, contactEntry, false);
    }

    /**
     * Takes the queue under the lock and sets pendingUpdates to null before replaying it outside
     * the lock. The replayed calls therefore find no queue and apply their update at once instead
     * of queuing it again. An update with a duration of 0 or more is replayed by applyUpdateAt,
     * and a negative one by applyUpdate.
     */
    public final void flushPending() {
        ArrayList arrayList;
        synchronized (this) {
            arrayList = this.pendingUpdates;
            this.pendingUpdates = null;
        }
        if (arrayList != null) {
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                PendingUpdate pendingUpdate = (PendingUpdate) iterator.next();
                long duration = pendingUpdate.duration;
                ContactEntry repositoryObject = pendingUpdate.contactEntry;
                StatType statType = pendingUpdate.statType;
                if (duration >= 0L) {
                    this.applyUpdateAt(repositoryObject, statType, duration);
                    continue;
                }
                this.applyUpdate(repositoryObject, statType);
            }
        }
    }

    /**
     * While the service is off the result is an empty immutable list rather than an error;
     * otherwise the store loads the listed objects.
     */
    public final List loadItems(List list) {
        if (!this.serviceOn) {
            return Collections.emptyList();
        }
        TwincodeRepository twincodeRepository = this.store;
        return twincodeRepository.loadObjects(list);
    }

    /**
     * Loads one object of the descriptor's schema by UUID. An unknown schema gives BAD_REQUEST and
     * a missing object gives ITEM_NOT_FOUND, both with a null value.
     */
    public final void getRepositoryById(UUID objectId, SchemaDescriptor schemaDescriptor, RequestResultCallback callback) {
        if (!this.serviceOn) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        UUID schemaId = ((Envelope) schemaDescriptor).uuid;
        TwincodeRepository twincodeRepository = this.store;
        Participant schema = twincodeRepository.findSchema(schemaId);
        if (schema == null) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        TwincodeRepository twincodeRepository2 = this.store;
        ContactEntry object = twincodeRepository2.loadObject(0L, objectId, schema);
        if (object != null) {
            callback.onResult(ErrorCode.SUCCESS, object);
            return;
        }
        callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
    }

    /**
     * Tells whether any repository row has this schema id by counting them. A count of 0, a null
     * count or a reported database exception gives false, and so does a service that is off.
     */
    public final boolean hasSchema(UUID schemaId) {
        if (!this.serviceOn) {
            return false;
        }
        TwincodeRepository twincodeRepository = this.store;
        try {
            String string = "SELECT COUNT(*) FROM repository WHERE schemaId=?";
            DatabaseConnection databaseConnection = twincodeRepository.connection;
            String[] stringArray = new String[]{schemaId.toString()};
            Long count = databaseConnection.database.queryLong(string, stringArray);
            return count == null ? false : count > 0L;
        } catch (Exception exception) {
            twincodeRepository.errorReporter.onDatabaseError(exception);
            return false;
        }
    }

    /**
     * Records one stat on an object's cached ObjectStats and saves it. While updates are being
     * queued, the stat is added to the queue as a PendingUpdate for flushPending instead. Stats
     * not yet cached are loaded from the store first, and if the store has none the update is
     * dropped. Recording happens under the lock with the coordinates for the stats' twincode
     * outbound id, or null when none are set; the save runs outside the lock.
     */
    public final void applyUpdate(ContactEntry contact, StatType statType) {
        ObjectStats objectStats;
        if (!this.serviceOn) {
            return;
        }
        synchronized (this) {
            ArrayList pending = this.pendingUpdates;
            if (pending != null) {
                PendingUpdate pendingUpdate = new PendingUpdate(contact, statType);
                pending.add(pendingUpdate);
                return;
            }
            objectStats = (ObjectStats) this.cachedRepositories.get(contact.getRowId());
        }
        if (objectStats == null) {
            TwincodeRepository twincodeRepository = this.store;
            objectStats = twincodeRepository.loadStats(contact);
            if (objectStats != null) {
                // Another thread may have cached stats for this row while these were loading; put
                // returns that earlier instance, which is put back and used, so all callers record
                // on one ObjectStats.
                synchronized (this) {
                    HashMap hashMap2 = this.cachedRepositories;
                    ObjectStats previous = (ObjectStats) hashMap2.put(contact.getRowId(), objectStats);
                    if (previous != null) {
                        objectStats = previous;
                        hashMap2.put(contact.getRowId(), previous);
                    }
                }
            }
        }
        if (objectStats != null) {
            synchronized (this) {
                HashMap hashMap3 = this.sessionKeys;
                UUID twincodeOutboundId = objectStats.getTwincodeOutboundId();
                Coordinate[] coordinates = (Coordinate[]) hashMap3.get(twincodeOutboundId);
                objectStats.recordStat(statType, coordinates);
            }
            this.store.saveStats(objectStats);
        }
    }

    /**
     * Lists the objects of the descriptor's schema through the store with the given helper. An
     * unknown schema gives BAD_REQUEST, and an empty list is still SUCCESS.
     */
    public final void listRepositories(SchemaDescriptor schemaDescriptor, ProtocolHelper helper, RequestResultCallback callback) {
        if (!this.serviceOn) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        UUID schemaId = ((Envelope) schemaDescriptor).uuid;
        TwincodeRepository twincodeRepository = this.store;
        Participant schema = twincodeRepository.findSchema(schemaId);
        if (schema == null) {
            callback.onResult(ErrorCode.BAD_REQUEST, null);
            return;
        }
        TwincodeRepository twincodeRepository2 = this.store;
        ArrayList list = twincodeRepository2.listObjects(schema, helper);
        callback.onResult(ErrorCode.SUCCESS, list);
    }

    /**
     * Reads the stats of every object row of the schema, collects the changed ones and counts the
     * rows by the flags of their peer twincode. It also starts update queuing: pendingUpdates is
     * made non-null here and left set on return, so applyUpdate and applyUpdateAt queue until
     * flushPending runs. Returns null while the service is off. An unknown schema gives no deltas
     * and all counts 0, yet still starts queuing.
     */
    public final TimedKey getSchemaStats(UUID schemaId) {
        if (!this.serviceOn) {
            return null;
        }
        TwincodeRepository twincodeRepository = this.store;
        Participant schema = twincodeRepository.findSchema(schemaId);
        HashMap hashMap = new HashMap<>();
        if (schema != null) {
            try {
                DatabaseConnection connection = twincodeRepository.connection;
                String[] stringArray = new String[]{schemaId.toString()};
                // The left join keeps rows with no peer twincode; their flags column is null and
                // is read as 0 below.
                Cursor2 cursor = connection.database.rawQuery("SELECT r.id, r.stats, po.flags FROM repository AS r LEFT JOIN twincodeOutbound AS po ON r.peerTwincodeOutbound = po.id WHERE r.schemaId=?", stringArray);
                try {
                    while (cursor.moveToNext()) {
                        int flags = 0;
                        long id = cursor.getLong(0);
                        // A row whose stats parse to null gets empty ObjectStats for its id, so
                        // every row is still counted.
                        ObjectStats objectStats = twincodeRepository.parseStats(id, cursor.getBlob(1));
                        if (objectStats == null) {
                            objectStats = new ObjectStats(id);
                        }
                        objectStats.setTwincodeOutboundId(schemaId);
                        if (!cursor.isNull(2)) {
                            flags = cursor.getInt(2);
                        }
                        hashMap.put(new TableRowId(schema, id), new Pair<>(objectStats, flags));
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }
                    throw throwable;
                }
                cursor.close();
            } catch (ErrorException errorException) {
                twincodeRepository.errorReporter.onDatabaseError(errorException);
            }
        }
        ArrayList list = new ArrayList<>();
        long flaggedCount;
        long invitationCount;
        synchronized (this) {
            if (this.pendingUpdates == null) {
                this.pendingUpdates = new ArrayList<>();
            }
            flaggedCount = 0L;
            invitationCount = 0L;
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                TableRowId key = (TableRowId) entry.getKey();
                // Cached stats take precedence over the stored ones, since updates are recorded on
                // the cached instance.
                ObjectStats cached = (ObjectStats) this.cachedRepositories.get(key);
                ObjectStats objectStats;
                if (cached == null) {
                    objectStats = (ObjectStats) ((Pair) entry.getValue()).first;
                } else {
                    objectStats = cached;
                }
                int flags = (Integer) ((Pair) entry.getValue()).second;
                // Only changed stats add an entry to the result, and parsed stats are cached at
                // that point so later updates record on them.
                if (objectStats.hasChanges()) {
                    list.add(new LongArrayHolder(objectStats.getDeltas()));
                    if (cached == null) {
                        this.cachedRepositories.put(key, objectStats);
                    }
                }
                // Objects with flag 0x20 are counted apart from invitation codes.
                if ((flags & 0x20) != 0) {
                    flaggedCount += 1L;
                    continue;
                }
                if (Connection2.fromFlags(flags) == BarcodeFormat.INVITATION_CODE) {
                    invitationCount += 1L;
                }
            }
        }
        // The first count is the rows that are neither flagged nor invitation codes. For example,
        // 10 rows with 2 flagged and 3 invitation codes give 5, 2 and 3, and a flagged row that is
        // also an invitation code counts once, as flagged.
        return new TimedKey(list, hashMap.size() - flaggedCount - invitationCount, flaggedCount, invitationCount);
    }

    /**
     * A store's error that no caller gets goes to the core's error reporter.
     */
    @Override
    public final void reportError(Exception exception) {
        this.evroren.errorReporter.report(exception);
    }

    /**
     * The codec context of the service's connection.
     */
    @Override
    public final ActionDispatcher getConnectionState() {
        return this.dispatcher;
    }

    /**
     * Announces the entry to each observer with its own EventTask on the executor. Iterating the
     * copy-on-write list uses a snapshot, so observers added or removed meanwhile do not change
     * this round.
     */
    @Override
    public final void handleResponse(ContactEntry contactEntry) {
        for (ExecutorTask executorTask : (CopyOnWriteArrayList<ExecutorTask>) this.observers) {
            EventTask eventTask = new EventTask(executorTask, contactEntry, (byte) 1);
            executor.execute(eventTask);
        }
    }

    /**
     * Gives every owner-less repository row of the descriptor's schema the object's row id as
     * owner; rows that already have an owner keep it. After the commit, cached objects of that
     * schema are evicted from the connection, so later loads go back to the database. A database
     * exception is only reported.
     */
    public final void setOwner(SchemaDescriptor schemaDescriptor, ContactEntry repositoryObject) {
        if (!this.serviceOn) {
            return;
        }
        TwincodeRepository twincodeRepository = this.store;
        UUID schemaId = ((Envelope) schemaDescriptor).uuid;
        try {
            Transaction transaction = twincodeRepository.beginTransaction();
            try {
                long subject = repositoryObject.getRowId().id;
                ContentValues values = new ContentValues();
                Long owner = subject;
                values.put("owner", owner);
                String string = "schemaId=? AND owner IS NULL";
                String[] args = new String[]{schemaId.toString()};
                transaction.update("repository", values, string, args);
                transaction.commit();
                DatabaseConnection connection = twincodeRepository.connection;
                for (TableRowId rowId : (Set<TableRowId>) connection.objects.keySet()) {
                    if (schemaId.equals(rowId.schema.getSchemaId())) {
                        connection.evict(rowId);
                    }
                }
            } catch (Throwable throwable) {
                try {
                    transaction.close();
                } catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
                throw throwable;
            }
            transaction.close();
        } catch (Exception exception) {
            twincodeRepository.errorReporter.onDatabaseError(exception);
        }
    }

    /**
     * Replaces the coordinates for this id, under the lock that applyUpdate and applyUpdateAt hold
     * when they read them.
     */
    public final void setSessionKeys(UUID schemaId, Coordinate[] coordinateArray) {
        synchronized (this) {
            this.sessionKeys.put(schemaId, coordinateArray);
            return;
        }
    }

    /**
     * Writes the object through the store with the current time, for writable schemas only; other
     * schemas get FEATURE_NOT_IMPLEMENTED. On SUCCESS the callback gets the object and then each
     * observer is notified on the executor with kind byte 1. Any other code goes to the callback
     * with null and notifies no one.
     */
    public final void touchRepository(ContactEntry object, RequestResultCallback callback) {
        if (!this.serviceOn) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        TableRowId rowId = object.getRowId();
        if (!rowId.schema.isWritable()) {
            callback.onResult(ErrorCode.FEATURE_NOT_IMPLEMENTED, null);
            return;
        }
        long now = System.currentTimeMillis();
        TwincodeRepository twincodeRepository = this.store;
        ErrorCode errorCode = twincodeRepository.updateObject(object, now);
        ErrorCode success = ErrorCode.SUCCESS;
        if (errorCode != success) {
            callback.onResult(errorCode, null);
        } else {
            callback.onResult(success, object);
            for (ExecutorTask observer : (CopyOnWriteArrayList<ExecutorTask>) this.observers) {
                executor.execute(new OwnerRunnable(observer, object, (byte) 1));
            }
        }
    }

    /**
     * The stored objects of the schemas; a schema the service does not know gives none.
     */
    public final List listObjects(List<UUID> schemaIds) {
        ArrayList result = new ArrayList();
        // Results are joined in the order of the ids, and an id given twice adds its objects
        // twice.
        for (UUID schemaId : schemaIds) {
            result.addAll(listObjects(schemaId));
        }
        return result;
    }

    public final List listObjects(UUID schemaId) {
        Participant schema = this.store.findSchema(schemaId);
        // An unknown schema gives a new empty list; the store is passed a null helper.
        return schema == null ? new ArrayList() : this.store.listObjects(schema, null);
    }

    /**
     * A member twincode of the group is gone: the group's conversation keeps that member no more,
     * and the group is saved so.
     */
    public final void updateGroup(long requestId, ContactInfo group, UUID memberTwincodeId) {
        this.evroren.conversationService.groupContext.removeMember(group.getTargetInfo().twincodeId, memberTwincodeId);
    }

    /**
     * Writes the object's attributes to its row, as touchRepository does.
     */
    public final void updateObject(ContactEntry object, RequestResultCallback callback) {
        touchRepository(object, callback);
    }

    /**
     * Same rules as deleteRepository: a non-writable schema gets FEATURE_NOT_IMPLEMENTED, and
     * observers hear only of committed deletes.
     */
    public final void deleteObject(ContactEntry object, RequestResultCallback callback) {
        deleteRepository(object, callback);
    }

    /**
     * Works like applyUpdate but records a timed stat with recordCallDuration. A queued update
     * keeps its timeout, and flushPending replays it here only when that timeout is 0 or more; a
     * negative timeout queued here is replayed by applyUpdate instead.
     */
    public final void applyUpdateAt(ContactEntry contactEntry, StatType statType, long expireTimeout) {
        ObjectStats objectStats;
        if (!this.serviceOn) {
            return;
        }
        synchronized (this) {
            ArrayList arrayList = this.pendingUpdates;
            if (arrayList != null) {
                PendingUpdate pendingUpdate = new PendingUpdate(contactEntry, statType, expireTimeout);
                arrayList.add(pendingUpdate);
                return;
            }
            objectStats = (ObjectStats) this.cachedRepositories.get(contactEntry.getRowId());
        }
        if (objectStats == null) {
            TwincodeRepository twincodeRepository = this.store;
            objectStats = twincodeRepository.loadStats(contactEntry);
            if (objectStats != null) {
                synchronized (this) {
                    // As in applyUpdate, the first stats cached for the row win over the ones just
                    // loaded.
                    ObjectStats previous = (ObjectStats) this.cachedRepositories.put(contactEntry.getRowId(), objectStats);
                    if (previous != null) {
                        objectStats = previous;
                        this.cachedRepositories.put(contactEntry.getRowId(), previous);
                    }
                }
            }
        }
        if (objectStats != null) {
            synchronized (this) {
                HashMap hashMap2 = this.sessionKeys;
                UUID twincodeOutboundId = objectStats.getTwincodeOutboundId();
                Coordinate[] coordinates = (Coordinate[]) hashMap2.get(twincodeOutboundId);
                objectStats.recordCallDuration(statType, coordinates, expireTimeout);
            }
            this.store.saveStats(objectStats);
        }
    }

    /**
     * Makes sure a queue exists and then calls flushPending, which takes the queue, replays it and
     * sets pendingUpdates back to null, so queuing started by getSchemaStats ends here. While the
     * service is on, the callback receives SUCCESS with a new empty list.
     */
    public final void flushAndList(RequestResultCallback callback) {
        ArrayList arrayList2;
        if (!this.serviceOn) {
            callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
            return;
        }
        synchronized (this) {
            arrayList2 = this.pendingUpdates;
            if (arrayList2 == null) {
                arrayList2 = new ArrayList();
                this.pendingUpdates = arrayList2;
            }
        }
        ArrayList arrayList3 = new ArrayList();
        this.flushPending();
        callback.onResult(ErrorCode.SUCCESS, arrayList3);
    }

    /**
     * Copies the attributes' items into a new ValueEncoder2 and dispatches them with the error
     * point through evroren.
     */
    @Override
    public void report(CodedError point, MetadataList attributes) {
        ValueEncoder2 values = new ValueEncoder2((byte) 1);
        values.items.addAll(attributes.items);
        this.evroren.dispatchEvent(point, values);
    }

    /**
     * Looks up the stored objects of the schema from the executor: the first callback gets each
     * object found, the second is told when the lookup is over.
     */
    public final void findObjects(Envelope schema, RequestResultCallback foundCallback, RequestResultCallback doneCallback) {
        // The executor runs the lookup, so both callbacks are called on its thread. An unknown
        // schema, or one without objects, gives only the done call.
        executor.execute(() -> {
            for (Object object : listObjects(schema.uuid)) {
                foundCallback.onResult(ErrorCode.SUCCESS, object);
            }
            doneCallback.onResult(ErrorCode.SUCCESS, null);
        });
    }

    /**
     * The stored objects of the descriptor's schema whose owner is a space that the filter keeps;
     * the callback gets them.
     */
    public final void listObjects(Envelope descriptor, SpaceFilter filter, RequestResultCallback callback) {
        ArrayList result = new ArrayList();
        for (Object object : listObjects(descriptor.uuid)) {
            // Objects whose connection is not a Space are left out whatever the filter says. The
            // callback runs on the calling thread with SUCCESS, even when the result is empty.
            ContactEntry owner = ((ContactEntry) object).getConnection();
            if (owner instanceof Space && filter.accept((Space) owner)) {
                result.add(object);
            }
        }
        callback.onResult(ErrorCode.SUCCESS, result);
    }
}
