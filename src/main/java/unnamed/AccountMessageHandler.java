/*
 * Routes each incoming account packet to the reply logic picked by the type byte given at
 * construction, so one instance serves one kind of packet and sends its outcome to the request
 * that caused it. Most branches follow one path: cancel the timeout for the packet's request id,
 * take the pending entry of the expected class from the connection by that id, then call the
 * entry's owner callback. Two authentication exchanges build a SCRAM-style client proof from a
 * secret and park the server key in a new pending entry. The follow-up reply (branch 1 after 9,
 * branch 16 after 15) uses that entry to check the server's digest. Account fields on the
 * connection are changed under the connection's monitor, while pendingRequests is guarded by its
 * own lock.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.evroren.evroren.core.account.AccountServiceImpl;

public final class AccountMessageHandler implements BinaryPacketHandler {
    /**
     * Selects the branch in handlePacket: values 0 to 16 map to specific replies, and any other
     * value, negative ones included, falls to the ErrorResult branch.
     */
    public final byte type;
    /**
     * The account service whose timers, pending requests, transport and account state every branch
     * reads or changes.
     */
    public final AccountServiceImpl connection;

    public AccountMessageHandler(AccountServiceImpl connection3, byte type) {
        this.type = type;
        this.connection = connection3;
    }

    /**
     * Cancels the connection's single timeout only when this packet answers the request that timer
     * watches (pendingRequestId); a reply with any other id leaves the timer running. The check
     * and the clear both run under the connection lock, so timeout and pendingRequestId are read
     * as one consistent pair.
     */
    private final void cancelPendingRequest(BinaryPacketIQ binaryPacketIQ) {
        AccountServiceImpl connection3 = this.connection;
        synchronized (connection3) {
            TimerHandle timerHandle = connection3.timeout;
            if (timerHandle != null) {
                long requestId = binaryPacketIQ.requestId;
                if (requestId == connection3.pendingRequestId) {
                    timerHandle.cancel();
                    // Clearing the field after cancel makes a later packet with the same id skip
                    // the cancel, because the null check fails.
                    connection3.timeout = null;
                }
            }
        }
    }

    /**
     * Final step of the restore exchange begun in handleAuthResponse: the reply must be a
     * BlobTimedRecord whose digest equals the HMAC of the same "userName,challenge,platform"
     * message, keyed by the data bytes held in the RestoreRequest. A match installs the request's
     * context as localKey, sets accountJid and starts the platform. A mismatch closes the
     * connection and reports SERVER_ERROR, and a GeneralSecurityException closes it and reports
     * ENCRYPT_ERROR. A packet of another class is ignored without even cancelling its timeout.
     */
    private final void handleAuthComplete(BinaryPacketIQ binaryPacketIQ) {
        AccountServiceImpl connection3 = this.connection;
        if (binaryPacketIQ instanceof BlobTimedRecord) {
            // The timeout for this id is cancelled before the lookup, so the timer stops even when
            // no RestoreRequest is found.
            connection3.cancelTimeout(binaryPacketIQ.requestId);
            RestoreRequest restoreRequest = (RestoreRequest) connection3.getPendingRequest(binaryPacketIQ.requestId, RestoreRequest.class);
            if (restoreRequest != null) {
                HashEvent hashEvent = restoreRequest.challenge;
                EncodedBlock encodedBlock = restoreRequest.requestId;
                byte[] serverKey = restoreRequest.data;
                RequestResultCallback requestResultCallback = restoreRequest.owner;
                try {
                    BlobTimedRecord blobTimedRecord = (BlobTimedRecord) binaryPacketIQ;
                    String platformName = connection3.evroren.getPlatformName();
                    StringBuilder sb = new StringBuilder();
                    // The user name must be built exactly as in handleAuthResponse (prefix,
                    // suffix, then the salt run through BaseHolder.encode(32, 8, ...)), or the
                    // expected digest will not match.
                    sb.append(hashEvent.prefix);
                    sb.append(hashEvent.suffix);
                    sb.append(BaseHolder.encode(32, 8, hashEvent.salt));
                    String userName = sb.toString();
                    StringBuilder authMessage = new StringBuilder();
                    authMessage.append(userName);
                    authMessage.append(",");
                    authMessage.append(encodedBlock.toEncodedString());
                    authMessage.append(",");
                    authMessage.append(platformName);
                    // Arrays.equals compares byte content, so digests of different lengths never
                    // match and lead to the SERVER_ERROR path.
                    if (!Arrays.equals(AccountServiceImpl.hmac(authMessage.toString(), serverKey), blobTimedRecord.digest)) {
                        connection3.evroren.closeConnection();
                        requestResultCallback.onResult(ErrorCode.SERVER_ERROR, null);
                        return;
                    }
                    // localKey is written under the connection lock, like the other account state
                    // guarded by that monitor.
                    synchronized (connection3) {
                        connection3.localKey = restoreRequest.context;
                    }
                    // The account address has the form suffix + "/" + platform, e.g. suffix "u1"
                    // on platform "phone" gives "u1/phone".
                    connection3.accountJid = hashEvent.suffix + "/" + platformName;
                    // The platform is started before the callback hears SUCCESS, so the caller is
                    // notified only after start has been called.
                    connection3.evroren.start();
                    requestResultCallback.onResult(ErrorCode.SUCCESS, null);
                } catch (GeneralSecurityException e) {
                    connection3.evroren.closeConnection();
                    requestResultCallback.onResult(ErrorCode.ENCRYPT_ERROR, null);
                }
            }
        }
    }

    /**
     * Answers the server challenge of the restore exchange. It looks up the
     * RestoreChallengeRequest for the reply id and derives the salted secret from the challenge's
     * key and index together with the restore service's secret. It then sends a CipherEvent
     * carrying clientProof under a fresh request id. The RestoreRequest registered under that new
     * id holds the server key, so handleAuthComplete can verify the server's answer. Packets that
     * are not EncodedBlock, or whose id has no pending RestoreChallengeRequest, are dropped.
     */
    private final void handleAuthResponse(BinaryPacketIQ binaryPacketIQ) {
        AccountServiceImpl connection3 = this.connection;
        if (binaryPacketIQ instanceof EncodedBlock) {
            EncodedBlock encodedBlock = (EncodedBlock) binaryPacketIQ;
            connection3.cancelTimeout(encodedBlock.requestId);
            RestoreChallengeRequest restoreChallengeRequest = (RestoreChallengeRequest) connection3.getPendingRequest(encodedBlock.requestId, RestoreChallengeRequest.class);
            if (restoreChallengeRequest != null) {
                HashEvent hashEvent = restoreChallengeRequest.challenge;
                String platformName = connection3.evroren.getPlatformName();
                // The new id is taken before the try block so every failure path below can cancel
                // its timeout and drop its entry.
                long nextRequestId = connection3.nextRequestId();
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(hashEvent.prefix);
                    sb.append(hashEvent.suffix);
                    sb.append(BaseHolder.encode(32, 8, hashEvent.salt));
                    String userName = sb.toString();
                    String encodedChallenge = encodedBlock.toEncodedString();
                    // The salted secret seeds both the client key and the server key below.
                    byte[] saltedSecret = AccountServiceImpl.deriveSecret(encodedBlock.key, restoreChallengeRequest.restoreService.getSecret(), encodedBlock.index);
                    byte[] clientKey = AccountServiceImpl.hmac("Client Key", saltedSecret);
                    // The stored key is the SHA-1 digest of the client key, and the signature is
                    // keyed with it rather than with the client key itself.
                    byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(clientKey);
                    StringBuilder authMessage = new StringBuilder();
                    authMessage.append(userName);
                    authMessage.append(",");
                    authMessage.append(encodedChallenge);
                    authMessage.append(",");
                    authMessage.append(platformName);
                    // Same message layout as in handleAuthComplete,
                    // "userName,encodedChallenge,platformName", so the server digest checked there
                    // covers the same text.
                    byte[] clientSignature = AccountServiceImpl.hmac(authMessage.toString(), storedKey);
                    byte[] serverKey = AccountServiceImpl.hmac("Server Key", saltedSecret);
                    // clientProof is clientKey XOR clientSignature byte by byte, e.g. 0x0F and
                    // 0x3C give 0x33. The clone leaves clientKey unchanged, and the loop runs over
                    // clientKey's length, so clientSignature must be at least that long.
                    byte[] clientProof = clientKey.clone();
                    for (int i = 0; i < clientProof.length; i++) {
                        clientProof[i] = (byte) (clientProof[i] ^ clientSignature[i]);
                    }
                    // The pending entry is stored before the send, so a fast reply finds it. It
                    // holds serverKey for the digest check.
                    RestoreRequest restoreRequest = new RestoreRequest(restoreChallengeRequest, encodedBlock, serverKey);
                    synchronized (connection3.pendingRequests) {
                        connection3.pendingRequests.put(nextRequestId, restoreRequest);
                    }
                    // The event carries the prefix, suffix and salt that make up the user name,
                    // plus the proof, under the new id.
                    ErrorCode errorCode = connection3.sendEvent(new CipherEvent(AccountServiceImpl.CIPHER_SCHEMA_ID, nextRequestId, hashEvent.suffix, connection3.evroren.getPlatformName(), hashEvent.salt, clientProof, hashEvent.prefix));
                    // On a send failure the caller gets that error code and the entry is removed,
                    // so a later reply with this id is dropped.
                    if (errorCode != ErrorCode.SUCCESS) {
                        connection3.getPendingRequest(nextRequestId, RestoreRequest.class);
                        restoreChallengeRequest.owner.onResult(errorCode, null);
                        connection3.cancelTimeout(nextRequestId);
                    }
                } catch (Exception e) {
                    // Any exception drops the new entry and its timeout and reports SERVER_ERROR.
                    // Only errors other than GeneralSecurityException also close the connection,
                    // so a crypto failure leaves the session open.
                    connection3.cancelTimeout(nextRequestId);
                    connection3.getPendingRequest(nextRequestId, RestoreRequest.class);
                    restoreChallengeRequest.owner.onResult(ErrorCode.SERVER_ERROR, null);
                    if (!(e instanceof GeneralSecurityException)) {
                        connection3.evroren.closeConnection();
                    }
                }
            }
        }
    }

    /**
     * Applies a feature-list reply. The timeout is cancelled for any packet class, but only an
     * EmptyDisplayNode with a pending SubscriptionRequest changes state and calls back. The
     * features string is compared with the saved memberIds, and only when it differs are memberIds
     * replaced, the members list rebuilt and accountInfo saved, so an identical reply causes no
     * write. The owner then gets SUCCESS with the Subscription2 value, which may be null.
     */
    private final void handleFeaturesUpdate(BinaryPacketIQ binaryPacketIQ) {
        AccountServiceImpl connection3 = this.connection;
        long requestId = binaryPacketIQ.requestId;
        connection3.cancelTimeout(requestId);
        if (binaryPacketIQ instanceof EmptyDisplayNode) {
            SubscriptionRequest subscriptionRequest = (SubscriptionRequest) connection3.getPendingRequest(requestId, SubscriptionRequest.class);
            if (subscriptionRequest != null) {
                Subscription2 subscription2 = ((EmptyDisplayNode) binaryPacketIQ).value;
                // A null or empty value means no features.
                String features = subscription2 != null ? subscription2.features : "";
                synchronized (connection3) {
                    if (!FileUtils.equalsSafe(connection3.accountInfo.memberIds, features)) {
                        BackupAccountFactory backupAccountFactory = connection3.accountInfo;
                        backupAccountFactory.memberIds = features;
                        // members is cleared before refilling, so features "a,b" yields exactly
                        // [a, b].
                        connection3.members.clear();
                        // The emptiness check matters because "".split(",") returns one empty
                        // string; with it, an empty list stays empty. features can also be null
                        // when subscription2.features is.
                        if (features != null && !features.isEmpty()) {
                            connection3.members.addAll(Arrays.asList(features.split(",")));
                        }
                        BackupAccountFactory accountInfo = connection3.accountInfo;
                        // save is given the platform's Android context, so evroren must be an
                        // AndroidCore or the cast throws ClassCastException.
                        accountInfo.save(((AndroidCore) connection3.evroren).context, connection3.dispatcher);
                    }
                }
                subscriptionRequest.owner.onResult(ErrorCode.SUCCESS, subscription2);
            }
        }
    }

    /**
     * First step of a normal login. On an EncodedBlock challenge with a pending SessionRecord, it
     * builds the client proof from the account's stored secret and sends a ContentEnvelope under a
     * fresh id. It leaves an AuthChallengeRequest with the record, the challenge, the server key
     * and the send time, which branch 1 uses to verify the server's reply. A missing secret closes
     * the connection at once. No callback is called on any path here: failures only drop the new
     * entry and timeout, and any failure other than GeneralSecurityException also closes the
     * connection.
     */
    private final void handleLoginRequest(BinaryPacketIQ binaryPacketIQ) {
        AccountServiceImpl connection3 = this.connection;
        if (binaryPacketIQ instanceof EncodedBlock) {
            // Read on arrival, before any hashing, so the later subtraction measures the local
            // time spent building the response.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            connection3.cancelTimeout(binaryPacketIQ.requestId);
            SessionRecord sessionRecord = (SessionRecord) connection3.getPendingRequest(binaryPacketIQ.requestId, SessionRecord.class);
            if (sessionRecord != null) {
                String secret;
                int revision;
                // Secret and revision are read together under the connection lock so both come
                // from the same accountInfo state.
                synchronized (connection3) {
                    secret = connection3.accountInfo.getSecret();
                    BackupAccountFactory backupAccountFactory = connection3.accountInfo;
                    revision = backupAccountFactory.revision;
                }
                if (secret == null) {
                    connection3.evroren.closeConnection();
                    return;
                }
                // Only the first 32 characters of the secret are used, e.g. a 40-character secret
                // is cut to characters 0 through 31; shorter secrets are used whole.
                String substring = secret.length() > 32 ? secret.substring(0, 32) : secret;
                EncodedBlock encodedBlock = (EncodedBlock) binaryPacketIQ;
                String platformName = connection3.evroren.getPlatformName();
                long nextRequestId = connection3.nextRequestId();
                try {
                    String name = sessionRecord.record.getName();
                    String encodedString = encodedBlock.toEncodedString();
                    byte[] saltedSecret = AccountServiceImpl.deriveSecret(encodedBlock.key, substring, encodedBlock.index);
                    byte[] clientKey = AccountServiceImpl.hmac("Client Key", saltedSecret);
                    byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(clientKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append(name);
                    sb.append(",");
                    sb.append(encodedString);
                    sb.append(",");
                    sb.append(platformName);
                    byte[] clientSignature = AccountServiceImpl.hmac(sb.toString(), storedKey);
                    byte[] serverKey = AccountServiceImpl.hmac("Server Key", saltedSecret);
                    byte[] clientProof = clientKey.clone();
                    for (int i = 0; i < clientProof.length; i++) {
                        clientProof[i] = (byte) (clientProof[i] ^ clientSignature[i]);
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    long requestTime = SystemClock.elapsedRealtime();
                    // The int field is requestTime minus the arrival time, e.g. 12 when hashing
                    // took 12 ms. Both values come from elapsedRealtime, so wall-clock changes do
                    // not affect it. The envelope also carries wall-clock time, the challenge
                    // sequence and the account revision.
                    BinaryPacketIQ contentEnvelope = new ContentEnvelope(AccountServiceImpl.SCHEMA_ID, nextRequestId, sessionRecord.record.subjectId, platformName, sessionRecord.record.key, clientProof, (int) (requestTime - elapsedRealtime), currentTimeMillis, encodedBlock.sequence, revision);
                    // The entry is registered before serialize and send so a reply arriving at
                    // once finds it; the 16000 ms timeout is scheduled after serialization
                    // succeeds and before the send.
                    synchronized (connection3.pendingRequests) {
                        connection3.pendingRequests.put(nextRequestId, new AuthChallengeRequest(sessionRecord.record, encodedBlock, serverKey, requestTime));
                    }
                    byte[] serialized = contentEnvelope.serialize(connection3.dispatcher);
                    connection3.scheduleTimeout(nextRequestId, 16000L);
                    // A false result from send becomes an IOException, so the general handler
                    // below drops the entry and closes the connection.
                    if (!connection3.transport.send(serialized)) {
                        throw new IOException("offline");
                    }
                } catch (GeneralSecurityException e) {
                    // A GeneralSecurityException only drops the timeout and entry; the connection
                    // stays open.
                    connection3.cancelTimeout(nextRequestId);
                    connection3.getPendingRequest(nextRequestId, AuthChallengeRequest.class);
                } catch (Exception e) {
                    connection3.cancelTimeout(nextRequestId);
                    connection3.getPendingRequest(nextRequestId, AuthChallengeRequest.class);
                    connection3.evroren.closeConnection();
                }
            }
        }
    }

    /**
     * Cases 4, 5, 10 and 11 act on any packet class; the other cases do nothing further with a
     * packet that is not of the class they expect.
     */
    @Override // unnamed.BinaryPacketHandler
    public final void handlePacket(BinaryPacketIQ binaryPacketIQ) {
        switch (this.type) {
            // Restore failure can answer either step of the exchange, so the id is tried first as
            // a RestoreChallengeRequest and then as a RestoreRequest. The owner of whichever entry
            // is found gets the server's error code; an unknown id is dropped after logging.
            case 0: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof TypedRecord) {
                    long requestId = binaryPacketIQ.requestId;
                    TypedRecord typedRecord = (TypedRecord) binaryPacketIQ;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Restore auth failed: ");
                    sb.append(typedRecord);
                    Log.e("AccountServiceImpl", sb.toString());
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (BaseAction) connection3.getPendingRequest(requestId, RestoreChallengeRequest.class);
                    if (baseAction == null && (baseAction = (BaseAction) connection3.getPendingRequest(requestId, RestoreRequest.class)) == null) {
                        return;
                    }
                    baseAction.owner.onResult(typedRecord.errorCode, null);
                    return;
                }
                return;
            }
            // Server verification for the login begun in handleLoginRequest. The digest must equal
            // the HMAC of "name,certificate,platform" keyed by the pending entry's challenge
            // bytes, or the connection is closed. On a match, the account address is set and a
            // clock offset is estimated before the platform starts. Any exception closes the
            // connection.
            case 1: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof BlobTimedRecord) {
                    // Both clocks are read on arrival, before the HMAC work, so local processing
                    // does not skew the offset.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long currentTimeMillis = System.currentTimeMillis();
                    connection3.cancelTimeout(binaryPacketIQ.requestId);
                    AuthChallengeRequest authChallengeRequest = (AuthChallengeRequest) connection3.getPendingRequest(binaryPacketIQ.requestId, AuthChallengeRequest.class);
                    if (authChallengeRequest != null) {
                        try {
                            BlobTimedRecord blobTimedRecord = (BlobTimedRecord) binaryPacketIQ;
                            String platformName = connection3.evroren.getPlatformName();
                            StringBuilder sb = new StringBuilder();
                            sb.append(authChallengeRequest.identity.getName());
                            sb.append(",");
                            sb.append(authChallengeRequest.certificate.toEncodedString());
                            sb.append(",");
                            sb.append(platformName);
                            byte[] serverSignature = AccountServiceImpl.hmac(sb.toString(), authChallengeRequest.challenge);
                            String jid = authChallengeRequest.identity.subjectId + "/" + platformName;
                            if (!Arrays.equals(serverSignature, blobTimedRecord.digest)) {
                                connection3.evroren.closeConnection();
                                return;
                            }
                            connection3.accountJid = jid;
                            AbstractPlatformImpl platform = connection3.evroren;
                            long serverTime = blobTimedRecord.serverTime;
                            int delay = blobTimedRecord.delay;
                            // Example: delay 100 and elapsed 900 give roundTrip 800. With
                            // currentTimeMillis 1,000,000 and serverTime 999,500, lastUpdateTime =
                            // -(999,500 - (1,000,000 - 400)) = 100, meaning local time is 100 ms
                            // ahead of the server's. A negative delay, or a round trip below 0 or
                            // above 10000 ms, leaves both fields unchanged.
                            long elapsed = elapsedRealtime - authChallengeRequest.timestamp;
                            if (delay >= 0) {
                                long roundTrip = elapsed - delay;
                                if (roundTrip >= 0 && roundTrip <= 10000) {
                                    platform.lastUpdateTime = -(serverTime - (currentTimeMillis - (roundTrip / 2)));
                                    // The 0 to 10000 range check keeps the round trip within int
                                    // range for this cast.
                                    platform.lastSyncTime = (int) roundTrip;
                                }
                            }
                            connection3.evroren.start();
                            return;
                        } catch (Exception e) {
                            connection3.evroren.closeConnection();
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            // Account error report: the AccountRequest entry is dropped and accountJid cleared
            // first. Error code ordinals 1, 6 and 40 are then sent to every listener as
            // WRONG_LIBRARY_CONFIGURATION, ACCOUNT_DELETED and ACCOUNT_RESTORED, and any other
            // ordinal closes the connection without notifying anyone. The mapping follows
            // ErrorCode's declaration order, so reordering that enum changes which branch runs.
            case 2: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof TypedRecord) {
                    TypedRecord typedRecord = (TypedRecord) binaryPacketIQ;
                    connection3.getPendingRequest(binaryPacketIQ.requestId, AccountRequest.class);
                    connection3.accountJid = null;
                    int ordinal = typedRecord.errorCode.ordinal();
                    if (ordinal != 1) {
                        if (ordinal != 6) {
                            if (ordinal != 40) {
                                connection3.evroren.closeConnection();
                                return;
                            }
                            // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners
                            // added or removed during the loop cause no
                            // ConcurrentModificationException.
                            for (DeleteAccountStepCallback listener : (CopyOnWriteArrayList<DeleteAccountStepCallback>) connection3.listeners) {
                                listener.onStatus(ErrorCode.ACCOUNT_RESTORED);
                            }
                            return;
                        }
                        for (DeleteAccountStepCallback listener : (CopyOnWriteArrayList<DeleteAccountStepCallback>) connection3.listeners) {
                            listener.onStatus(ErrorCode.ACCOUNT_DELETED);
                        }
                        return;
                    }
                    for (DeleteAccountStepCallback listener : (CopyOnWriteArrayList<DeleteAccountStepCallback>) connection3.listeners) {
                        listener.onStatus(ErrorCode.WRONG_LIBRARY_CONFIGURATION);
                    }
                    return;
                }
                return;
            }
            // Account-created reply: under the lock, accountInfo is set to status 2, the new id
            // and unlocked, then saved. This is skipped when the account is already unlocked,
            // hasState reports 2 for its status and twincodeId equals the id, so an identical
            // reply causes no save. After the lock, one deferred task and one DelayedHideRunnable
            // per listener are queued on the executor instead of running inline.
            case 3: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof ChildEvent) {
                    long requestId = binaryPacketIQ.requestId;
                    connection3.cancelTimeout(requestId);
                    ChildEvent childEvent = (ChildEvent) binaryPacketIQ;
                    synchronized (connection3) {
                        BackupAccountFactory backupAccountFactory = connection3.accountInfo;
                        UUID uuid = childEvent.id;
                        if (backupAccountFactory.locked || !DrawableUtils.hasState(backupAccountFactory.status, 2) || !FileUtils.equalsSafe(backupAccountFactory.twincodeId, uuid)) {
                            backupAccountFactory.status = 2;
                            backupAccountFactory.twincodeId = uuid;
                            backupAccountFactory.locked = false;
                            connection3.accountInfo.save(((AndroidCore) connection3.evroren).context, connection3.dispatcher);
                        }
                    }
                    connection3.executor.execute(new DeferredTaskRunnable(connection3, (byte) 1));
                    for (DeleteAccountStepCallback listener : (CopyOnWriteArrayList<DeleteAccountStepCallback>) connection3.listeners) {
                        connection3.executor.execute(new DelayedHideRunnable(listener, requestId));
                    }
                    return;
                }
                return;
            }
            // Clears the id through both getPendingRequest and removeRequest after cancelling its
            // timer; no callback is called.
            case 4: {
                AccountServiceImpl connection3 = this.connection;
                long requestId = binaryPacketIQ.requestId;
                connection3.cancelTimeout(requestId);
                connection3.getPendingRequest(requestId, AccountRequest.class);
                connection3.removeRequest(requestId);
                return;
            }
            // Any packet whose id has a pending TerminateRequest reports SUCCESS to its owner.
            case 5: {
                AccountServiceImpl connection3 = this.connection;
                long requestId = binaryPacketIQ.requestId;
                connection3.cancelTimeout(requestId);
                BaseAction baseAction = (TerminateRequest) connection3.getPendingRequest(requestId, TerminateRequest.class);
                if (baseAction != null) {
                    baseAction.owner.onResult(ErrorCode.SUCCESS, null);
                }
                return;
            }
            case 6:
                handleFeaturesUpdate(binaryPacketIQ);
                return;
            // A ChildResult's value goes to the ChildRequest owner with SUCCESS.
            case 7: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof ChildResult) {
                    ChildResult childResult = (ChildResult) binaryPacketIQ;
                    long requestId = binaryPacketIQ.requestId;
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (ChildRequest) connection3.getPendingRequest(requestId, ChildRequest.class);
                    if (baseAction != null) {
                        baseAction.owner.onResult(ErrorCode.SUCCESS, childResult.value);
                        return;
                    }
                    return;
                }
                return;
            }
            // An EmptyDisplayNode's value goes to the EmptyRequest owner with SUCCESS.
            case 8: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof EmptyDisplayNode) {
                    EmptyDisplayNode emptyDisplayNode = (EmptyDisplayNode) binaryPacketIQ;
                    long requestId = binaryPacketIQ.requestId;
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (EmptyRequest) connection3.getPendingRequest(requestId, EmptyRequest.class);
                    if (baseAction != null) {
                        baseAction.owner.onResult(ErrorCode.SUCCESS, emptyDisplayNode.value);
                        return;
                    }
                    return;
                }
                return;
            }
            case 9:
                handleLoginRequest(binaryPacketIQ);
                return;
            // Replies by wrapping the received packet in a new BinaryPacketIQ with PACKET_SCHEMA
            // and sending it on the transport. No pending entry or timeout is involved, and
            // serialization errors end the branch quietly.
            case 10: {
                ActionHandler actionHandler = this.connection;
                BinaryPacketIQ packet = new BinaryPacketIQ(AccountServiceImpl.PACKET_SCHEMA, binaryPacketIQ);
                try {
                    byte[] serialized = packet.serializeAlt(actionHandler.dispatcher);
                    actionHandler.transport.send(serialized);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // Stops the connection-wide timer only when the id matches; see cancelPendingRequest.
            case 11:
                cancelPendingRequest(binaryPacketIQ);
                return;
            case 12: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof BlobDescriptor) {
                    long requestId = binaryPacketIQ.requestId;
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (BlobRequest) connection3.getPendingRequest(requestId, BlobRequest.class);
                    if (baseAction != null) {
                        baseAction.owner.onResult(ErrorCode.SUCCESS, (BlobDescriptor) binaryPacketIQ);
                        return;
                    }
                    return;
                }
                return;
            }
            // The list of backups goes to the BackupsRequest owner with SUCCESS.
            case 13: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof AllBackupsIQ) {
                    AllBackupsIQ allBackupsIQ = (AllBackupsIQ) binaryPacketIQ;
                    long requestId = binaryPacketIQ.requestId;
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (BackupsRequest) connection3.getPendingRequest(requestId, BackupsRequest.class);
                    if (baseAction != null) {
                        baseAction.owner.onResult(ErrorCode.SUCCESS, allBackupsIQ.backups);
                        return;
                    }
                    return;
                }
                return;
            }
            // The server's error code, which may itself be SUCCESS, goes to the TypedRequest owner
            // with no value.
            case 14: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof TypedRecord) {
                    TypedRecord typedRecord = (TypedRecord) binaryPacketIQ;
                    long requestId = binaryPacketIQ.requestId;
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (TypedRequest) connection3.getPendingRequest(requestId, TypedRequest.class);
                    if (baseAction != null) {
                        baseAction.owner.onResult(typedRecord.errorCode, null);
                        return;
                    }
                    return;
                }
                return;
            }
            // Cases 15 and 16 are the two halves of the restore exchange.
            case 15:
                handleAuthResponse(binaryPacketIQ);
                return;
            case 16:
                handleAuthComplete(binaryPacketIQ);
                return;
            // Expects an ErrorResult whose code and value both go to the ErrorRequest owner.
            default: {
                AccountServiceImpl connection3 = this.connection;
                if (binaryPacketIQ instanceof ErrorResult) {
                    long requestId = binaryPacketIQ.requestId;
                    ErrorResult errorResult = (ErrorResult) binaryPacketIQ;
                    connection3.cancelTimeout(requestId);
                    BaseAction baseAction = (ErrorRequest) connection3.getPendingRequest(requestId, ErrorRequest.class);
                    if (baseAction != null) {
                        baseAction.owner.onResult(errorResult.errorCode, errorResult.value);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
