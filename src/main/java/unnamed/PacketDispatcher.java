/*
 * Routes incoming binary IQ packets to one handler chosen by the type byte fixed at construction,
 * so each dispatcher instance serves one kind of reply. Most handlers acknowledge the packet's
 * request id, remove the matching entry from the service's pendingRequests map under that map's
 * lock, and then complete it by running a task, calling a listener with a payload, or persisting
 * an updated inbound twincode. The decrypt handler takes SyncRecord packets and groups them by
 * peer twincode in the shared pendingEntries map. It resolves the contact, decrypts an optional
 * AEAD payload, and then either notifies the service or queues the result behind an earlier sender
 * of the same peer.
 */
package unnamed;

import android.content.ContentValues;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoBox;
import org.evroren.evroren.crypto.CryptoKey;

/**
 * Holds no state of its own beyond the service and the selector byte; all mutable state it touches
 * lives in the service's maps.
 */
public final class PacketDispatcher implements BinaryPacketHandler {
    private final CryptoService service;
    /**
     * Selects the handler in handlePacket: 0 decrypt, 1 unregister, 2 update twincode, 3 run task,
     * 4 acknowledge only, 5 and every other value deliver a callback payload.
     */
    private final byte type;

    public PacketDispatcher(CryptoService service, byte type) {
        super();
        this.type = type;
        this.service = service;
    }

    /**
     * Returns silently for packets that are not SyncRecord or that carry no twincodeId; the sender
     * id is the key used in pendingEntries.
     */
    private final void handleDecrypt(BinaryPacketIQ iq) {
        Connection2 conn;
        CryptoBox box = null;
        OperationResult res;
        BarcodeFormat mode;
        CipherSession cipherSession = null;
        CryptoKey localPublicKey = null;
        PeerSession peerSession = null;

        CryptoService service = this.service;
        if (!(iq instanceof SyncRecord)) {
            return;
        }

        SyncRecord syncIQ = (SyncRecord) iq;
        UUID senderId = syncIQ.twincodeId;
        if (senderId == null) {
            return;
        }

        ContactEntry contact = null;
        RepositoryService repositoryService = service.context.repositoryService;
        UUID peerId = syncIQ.peerTwincodeId;
        PendingEntry lookup;
        // A sender id already present means this packet was seen before, so it is dropped.
        // Otherwise the first entry for the same peer twincode adopts the sender: the id is
        // appended to pendingIds and mapped to that entry, and the contact comes from the entry's
        // stored reference, which may yield null.
        synchronized (service.pendingEntries) {
            lookup = (PendingEntry) service.pendingEntries.get(senderId);
            if (lookup != null) {
                return;
            }
            Collection<PendingEntry> entries = service.pendingEntries.values();
            PendingEntry match = null;
            for (PendingEntry fallback : entries) {
                if (peerId.equals(fallback.peerTwincodeId)) {
                    fallback.pendingIds.add(senderId);
                    contact = (ContactEntry) fallback.peerRef.get();
                    match = fallback;
                    service.pendingEntries.put(senderId, fallback);
                    break;
                }
            }
            lookup = match;
        }

        // Reached when no entry matched or its reference was empty; the repository is consulted
        // only while it is active. Without a contact or connection the sender gets an
        // ITEM_NOT_FOUND acknowledgement and its update is forgotten.
        if (contact == null) {
            if (!repositoryService.active) {
                contact = null;
            } else {
                TwincodeRepository twincodeRepository = repositoryService.store;
                contact = twincodeRepository.findContact(true, peerId, twincodeRepository.defaultFlags);
            }

            if (contact == null || contact.getConnection() == null) {
                AcknowledgeInvocationIQ notFound = new AcknowledgeInvocationIQ(CryptoService.TYPE, service.nextRequestId(), senderId, ErrorCode.ITEM_NOT_FOUND);
                service.sendIQ(notFound);
                service.forgetUpdate(senderId);
                return;
            }
        }

        // A null payload means the items travel in clear in syncIQ.items and skip decryption
        // entirely.
        byte[] content = syncIQ.payload;
        DescriptorInfo descriptor;
        if (content != null) {
            conn = contact.getConnection();
            if (conn == null) {
                service.failRequest(senderId, ErrorCode.ITEM_NOT_FOUND);
                return;
            }

            CryptoServiceImpl cryptoService = service.cryptoService;
            ErrorCode invalidKey = ErrorCode.INVALID_PUBLIC_KEY;
            mode = BarcodeFormat.NONE;
            ErrorCode formatError = ErrorCode.BAD_ENCRYPTION_FORMAT;
            ErrorCode noKey = ErrorCode.NO_PRIVATE_KEY;
            // With the crypto service disabled the result is SERVICE_UNAVAILABLE, which reaches
            // failRequest below.
            if (cryptoService.enabled) {
                try {
                    // Each break out of this labeled block leaves res holding a specific failure;
                    // the finally clause still releases whatever was acquired before the break.
                    decode: {
                        // Header: key type, nonce, salt, optional cipher id and the source of the peer public key,
                        // followed by the AEAD-encrypted body.
                        UUID cipherId;
                        ByteArrayInputStream in = new ByteArrayInputStream(content);
                        BinaryDecoder decoder = new BinaryDecoder(in);
                        // keyType picks the algorithm used to import the peer key at the step
                        // below: 1 is ECDSA, 2 is X25519, and any other value fails with
                        // BAD_SIGNATURE. The requestId read here is later passed to decryptAEAD,
                        // and the IV bytes go to bind.
                        int keyType = decoder.readVarInt();
                        long requestId = decoder.readLong();
                        ByteBuffer iv = decoder.readByteBuffer();
                        byte[] ivBytes = iv.array();
                        cipherId = decoder.readOptionalUUID();
                        // Source of the peer public key. With 1, a UUID names a stored peer
                        // session whose key and barcode mode are used. With 2, the key is an
                        // optional inline string, and the optional cipher id, when present,
                        // supplies only the mode. Any other value is a format error.
                        int publicKeyType = decoder.readVarInt();
                        String publicKey = null;
                        if (publicKeyType == 1) {
                            UUID peerTwincodeUUID = decoder.readUUID();
                            peerSession = cryptoService.repository.getPeerSession(peerTwincodeUUID);
                            if (peerSession == null) {
                                res = OperationResult.failure(ErrorCode.NO_PUBLIC_KEY);
                                break decode;
                            }
                            mode = peerSession.descriptor.getMode();
                            CryptoKey sessionKey = peerSession.publicKey;
                            if (sessionKey != null) {
                                byte[] keyData = sessionKey.getPublicKey(true);
                                if (keyData != null) {
                                    publicKey = new String(keyData);
                                }
                            }
                        } else if (publicKeyType == 2) {
                            publicKey = decoder.readOptionalString();
                            if (cipherId != null) {
                                peerSession = cryptoService.repository.getPeerSession(cipherId);
                                if (peerSession != null) {
                                    mode = peerSession.descriptor.getMode();
                                }
                            }
                        } else {
                            res = OperationResult.failure(formatError);
                            break decode;
                        }

                        if (publicKey == null) {
                            res = OperationResult.failure(invalidKey);
                            break decode;
                        }

                        if (keyType == 1) {
                            localPublicKey = CryptoKey.importPublicKey(KeyAlgorithm.ECDSA, publicKey.getBytes(), true);
                        } else if (keyType != 2) {
                            res = OperationResult.failure(ErrorCode.BAD_SIGNATURE);
                            break decode;
                        } else {
                            localPublicKey = CryptoKey.importPublicKey(KeyAlgorithm.X25519, publicKey.getBytes(), true);
                        }

                        if (localPublicKey == null) {
                            res = OperationResult.failure(invalidKey);
                            break decode;
                        }

                        // Header length in bytes, which is where the encrypted body starts; e.g.
                        // 200 content bytes with 120 still unread gives an offset of 80.
                        int offset = content.length - in.available();

                        // The local side of the key agreement comes from the cipher session bound
                        // to this connection, and it is usable only when flag bit 256 is set.
                        cipherSession = cryptoService.repository.getCipherSession(conn);
                        if (cipherSession == null) {
                            res = OperationResult.failure(noKey);
                            break decode;
                        }
                        CryptoKey signingKey = (cipherSession.flags & 256) != 0 ? cipherSession.signingKey : null;
                        if (signingKey == null) {
                            res = OperationResult.failure(noKey);
                            break decode;
                        }
                        box = CryptoBox.create(CipherAlgorithm.AES_GCM);
                        // Any bind result other than 1 is treated as a missing private key.
                        int bindResult = box.bind(false, signingKey, localPublicKey, ivBytes);
                        if (bindResult != 1) {
                            res = OperationResult.failure(noKey);
                            break decode;
                        }
                        // The output buffer is as large as the whole packet, so a valid plaintext
                        // always fits; a size of zero or less, or beyond the buffer, is a
                        // decryption failure.
                        byte[] encrypted = new byte[content.length];
                        int decodedSize = box.decryptAEAD(requestId, content, offset, encrypted);
                        if (decodedSize <= 0 || decodedSize > encrypted.length) {
                            res = OperationResult.failure(ErrorCode.DECRYPT_ERROR);
                            break decode;
                        }
                        // Plaintext layout: optional info string, varint code, byte array,
                        // attribute list. A missing list is reported as a format error.
                        ByteArrayInputStream bais = new ByteArrayInputStream(encrypted, 0, decodedSize);
                        BinaryDecoder decodeOperationResult = new BinaryDecoder(bais);
                        String info = decodeOperationResult.readOptionalString();
                        BinaryOrText responseinfo = BinaryOrText.fromString(info);
                        int receivedCode = decodeOperationResult.readVarInt();
                        byte[] receivedData = decodeOperationResult.readBytes();
                        ArrayList receivedItems = decodeOperationResult.readAttributeList(0);
                        if (receivedItems == null) {
                            res = OperationResult.failure(formatError);
                        } else {
                            res = new OperationResult(ErrorCode.SUCCESS, receivedItems, cipherId, receivedCode, receivedData, responseinfo, mode);
                        }
                    }
                }
                catch (Exception ex) {
                    Log.e("CryptoServiceImpl...", "decrypt exception", ex);
                    res = OperationResult.failure(ErrorCode.LIBRARY_ERROR);
                } finally {
                    // Runs on success, failure and exception alike, so each key, session and box
                    // obtained above is disposed or closed exactly once here.
                    if (localPublicKey != null) {
                        localPublicKey.dispose();
                    }

                    if (peerSession != null) {
                        peerSession.close();
                    }

                    if (cipherSession != null) {
                        cipherSession.close();
                    }

                    if (box != null) {
                        box.dispose();
                    }
                }
            } else {
                res = OperationResult.failure(ErrorCode.SERVICE_UNAVAILABLE);
            }

            ErrorCode resErrorCode = res.error;
            // Any failure ends the request through failRequest with its specific code, and no
            // descriptor is produced.
            if (resErrorCode != ErrorCode.SUCCESS) {
                service.failRequest(senderId, resErrorCode);
                return;
            }

            descriptor = new DescriptorInfo(syncIQ.twincodeId, contact, syncIQ.label, res.items, res.requestId,
                    res.code, res.data, res.info, res.mode);
        }
        else {
            descriptor = new DescriptorInfo(syncIQ.twincodeId, contact, syncIQ.label, syncIQ.items, null, 0, null, null, BarcodeFormat.NONE);
        }
        // Both paths take the request id from the packet itself.
        descriptor.requestId = syncIQ.requestId;

        boolean pending = false;
        // A sender with no existing entry starts a new one for its peer and is notified at once.
        // The lock is taken again here because the earlier synchronized block has already ended.
        if (lookup == null) {
            PendingEntry created = new PendingEntry(peerId, senderId, contact);
            synchronized (service.pendingEntries) {
                service.pendingEntries.put(senderId, created);
            }
        } else {
            synchronized (service.pendingEntries) {
                ArrayList<UUID> pendingIds = lookup.pendingIds;
                // Keeps delivery ordered per peer. When the descriptor's peerTwincodeId is not the
                // first id in pendingIds, it is queued in pendingItems, created lazily, instead of
                // being notified. For example, with pendingIds [A, B], a descriptor for B is
                // queued while one for A is notified.
                if (!pendingIds.isEmpty() && !descriptor.peerTwincodeId.equals(pendingIds.get(0))) {
                    ArrayList<DescriptorInfo> pendingItems = lookup.pendingItems;
                    if (pendingItems == null) {
                        ArrayList<DescriptorInfo> pending2 = new ArrayList<>();
                        lookup.pendingItems = pending2;
                        pendingItems = pending2;
                    }
                    pendingItems.add(descriptor);
                    pending = true;
                }
            }
        }

        if (!pending) {
            service.notifyItem(descriptor);
        }
    }

    /**
     * Acknowledges and removes the pending request; whether or not it has expired, nothing further
     * happens here.
     */
    private final void handleUnregister(BinaryPacketIQ iq) {
        CryptoService service = this.service;
        if (!(iq instanceof DeleteIQ)) {
            return;
        }
        long requestId = iq.requestId;
        service.acknowledge(requestId);
        PendingRequest pendingRequest;
        synchronized (service.pendingRequests) {
            pendingRequest = (PendingRequest) service.pendingRequests.remove(requestId);
        }

        if (pendingRequest instanceof ExpiredRequest) {
            // the request already timed out, so the late reply is ignored
            return;
        }
    }

    /**
     * Completes only ListResultEvent requests. It applies the new modification date and items to
     * the target twincode in memory, then writes capabilities, attributes and modificationDate to
     * its twincodeInbound row keyed by the twincode's uuid.
     */
    private final void handleUpdateTwincode(BinaryPacketIQ iq) {
        CryptoService service = this.service;
        if (!(iq instanceof UpdateTwincodeIQ)) {
            return;
        }
        UpdateTwincodeIQ updateIQ = (UpdateTwincodeIQ) iq;
        long requestId = iq.requestId;
        service.acknowledge(requestId);
        PendingRequest pendingRequest;
        synchronized (service.pendingRequests) {
            pendingRequest = (PendingRequest) service.pendingRequests.remove(requestId);
        }
        if (!(pendingRequest instanceof ListResultEvent)) {
            return;
        }

        ListResultEvent listResult = (ListResultEvent) pendingRequest;
        long modificationDate = updateIQ.modificationDate;

        TwincodeInbound twincodeInbound = listResult.target;
        Migration dbService = service.migration;
        twincodeInbound.update(modificationDate, listResult.items);
        try {
            Transaction t = dbService.openSession();
            try {
                ContentValues values = new ContentValues();
                values.put("capabilities", twincodeInbound.capabilities);
                values.put("attributes", twincodeInbound.getAttributes());
                values.put("modificationDate", twincodeInbound.modificationDate);
                t.update("twincodeInbound", values, twincodeInbound.id.uuid);
                t.commit();
            } catch (Throwable e) {
                try {
                    t.close();
                } catch (Throwable e2) {
                    e.addSuppressed(e2);
                }
                throw e;
            }
            t.close();
        } catch (Exception exception) {
            dbService.reporter.report(exception);
        }

        listResult.listener.onResult(ErrorCode.SUCCESS, twincodeInbound);
    }

    /**
     * Runs the Runnable held by the removed pending request; an unknown or already removed id does
     * nothing.
     */
    private final void handleRunTask(BinaryPacketIQ iq) {
        CryptoService service = this.service;
        long requestId = iq.requestId;
        service.acknowledge(requestId);
        PendingRequest pendingRequest;
        synchronized (service.pendingRequests) {
            pendingRequest = (PendingRequest) service.pendingRequests.remove(requestId);
        }

        if (pendingRequest == null) {
            return;
        }

        ((ResultWrapper) pendingRequest).value.run();
    }

    /**
     * Delivers the payload stored in the SlotPair's key to its listener with SUCCESS; other
     * pending types are removed but not answered.
     */
    private final void handleCallback(BinaryPacketIQ iq) {
        CryptoService service = this.service;
        long requestId = iq.requestId;
        service.acknowledge(requestId);
        PendingRequest pendingRequest;
        synchronized (service.pendingRequests) {
            pendingRequest = (PendingRequest) service.pendingRequests.remove(requestId);
        }
        if (!(pendingRequest instanceof SlotPair)) {
            return;
        }

        ((SlotPair) pendingRequest).value.onResult(ErrorCode.SUCCESS, ((SlotPair) pendingRequest).key.payload);
    }

    @Override
    public final void handlePacket(BinaryPacketIQ iq) {
        switch (this.type) {
            case 0: {
                this.handleDecrypt(iq);
                break;
            }
            case 1: {
                this.handleUnregister(iq);
                break;
            }
            case 2: {
                this.handleUpdateTwincode(iq);
                break;
            }
            case 3: {
                this.handleRunTask(iq);
                break;
            }
            case 4: {
                // Acknowledges only, leaving any pending request in the map.
                this.service.acknowledge(iq.requestId);
                break;
            }
            case 5: {
                this.handleCallback(iq);
                break;
            }
            // Same steps as handleCallback, so type 5 and unknown type values behave identically.
            default: {
                CryptoService service = this.service;
                long requestId = iq.requestId;
                service.acknowledge(requestId);
                PendingRequest pendingRequest;
                synchronized (service.pendingRequests) {
                    pendingRequest = (PendingRequest) service.pendingRequests.remove(requestId);
                }
                if (!(pendingRequest instanceof SlotPair)) {
                    return;
                }

                ((SlotPair) pendingRequest).value.onResult(ErrorCode.SUCCESS, ((SlotPair) pendingRequest).key.payload);
            }
        }
    }
}
