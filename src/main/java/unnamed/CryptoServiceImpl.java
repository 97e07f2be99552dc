/*
 * Key and signature service for twincodes: it signs a twincode's attributes or raw data with the
 * private key found for a connection, checks such signatures against a stored or supplied public
 * key, reserves nonce sequences for the secrets and keys kept in the secretKeys and twincodeKeys
 * tables, seals data with AES-GCM and wraps an input stream with an AES-GCM box bound to a
 * password. Signing and verifying share one serialization: key type, twincode UUID, the four fixed
 * attributes in ATTRIBUTE_NAMES order, then the optional peer bytes and public key, so both sides
 * must keep that order in step. Most public methods do nothing and return null or
 * SERVICE_UNAVAILABLE unless the inherited active flag is set, and every session obtained with
 * findSession or findSecretSession is released in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoBox;
import org.evroren.evroren.crypto.CryptoKey;

/**
 * Extends BaseServiceImpl, which supplies the active flag and the evroren reference used here for
 * the request counter and change notifications.
 */
public final class CryptoServiceImpl extends BaseServiceImpl {

    /**
     * Fixed attribute order of the first serialization: signing and verifying each write exactly
     * one slot per name, a string, a UUID or null, so an absent attribute still occupies its
     * place.
     */
    public static final String[] ATTRIBUTE_NAMES = {"name", "description", "capabilities", "avatarId"};

    @NonNull
    public final KeyCache keyCache;
    @NonNull
    public final KeyRepository repository;
    @NonNull
    public final SecureRandom random;

    public CryptoServiceImpl(@NonNull AbstractEvrorenImpl evroren, @NonNull ServiceConfiguration configuration) {

        super(evroren, configuration);

        keyCache = new KeyCache();

        // The repository gives access to the database connection, the error handler and the
        // session lookups that the methods below go through.
        repository = new KeyRepository(this, evroren.databaseService);
        random = new SecureRandom();
    }

    /**
     * Checks a signature blob produced by signAttributes: it decodes the key type, raw signature,
     * peer bytes, embedded public key and signed names, rebuilds the exact bytes that were signed
     * from signedList, and verifies them with verifyKey. On success the result carries the public
     * key read from the blob and the raw bytes of verifyKey.
     */
    @NonNull
    public static ServiceResult verifySignature(@NonNull KeyAlgorithm algorithm, @Nullable CryptoKey verifyKey, @NonNull UUID twincodeOutboundId, @NonNull ArrayList<AttributeNameValue> signedList, @NonNull byte[] signature) {
        // Obtain the public key associated with the peer or twincode.
        if (verifyKey == null) {

            return ServiceResult.error(ErrorCode.NO_PUBLIC_KEY);
        }

        // The false argument asks for the raw key bytes, which are handed back in the success
        // result.
        byte[] publicKeyBytes = verifyKey.getPublicKey(false);
        if (publicKeyBytes == null) {

            return ServiceResult.error(ErrorCode.INVALID_PUBLIC_KEY);
        }

        // Verify the signature by making the same process as when we signed the attributes:
        // reserialize the input signedList: the order of the attributes will not be the same as at signing time
        // but this does not matter since signature and validation both use the same order.
        //
        // The first serialization will include {keyType, twincodeOutboundId, name, description, capabilities,
        // avatarId, publicKey, signedNames}
        try {
            // Key type written into the signed content: ordinal 0 maps to 1 and ordinal 1 to 2,
            // the same mapping signAttributes uses, so a blob made with the other algorithm fails
            // the type check below.
            int expectedKeyType;
            switch (algorithm.ordinal()) {
                case 0:
                    expectedKeyType = 1;
                    break;

                case 1:
                    expectedKeyType = 2;
                    break;

                default:
                    return ServiceResult.error(ErrorCode.INVALID_PRIVATE_KEY);
            }

            ByteArrayInputStream input = new ByteArrayInputStream(signature);
            ProtocolHelper decoder = new BinaryDecoder(input);

            // Blob layout, in read order: key type, signature, requestCreatedFromPeer, public key,
            // count of extra signed names, then the names themselves.
            int keyType = decoder.readInt();
            if (keyType != expectedKeyType) {

                return ServiceResult.error(ErrorCode.BAD_SIGNATURE_FORMAT);
            }

            byte[] signatureData = decoder.readByteBuffer().array();
            byte[] requestCreatedFromPeer = decoder.readBytes();
            byte[] publicKey = decoder.readBytes();
            // The count tells how many attribute names follow; for example 2 makes the loop below
            // read two names and append the matching attributes in that order.
            int signedCountCheck = decoder.readInt();

            // Check that we can sign that number of signed attributes, otherwise drop the request.
            if (signedCountCheck < 0 || signedCountCheck > 64) {

                return ServiceResult.error(ErrorCode.BAD_SIGNATURE_FORMAT);
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            BinaryEncoder encoder = new BinaryEncoder(buffer);
            // Working copy: each attribute consumed by removeByName leaves it, so whatever remains
            // after both loops was supplied but not covered by the signature; the caller's list is
            // not changed.
            ArrayList<AttributeNameValue> attributesList = new ArrayList<>(signedList);
            encoder.writeInt(expectedKeyType);
            encoder.writeUUID(twincodeOutboundId);
            // Each of the four fixed names fills one slot; a TwincodeAttribute contributes only
            // its uuid, which matches signAttributes adding the avatar as a TwincodeAttribute.
            for (String name : ATTRIBUTE_NAMES) {

                AttributeNameValue attribute = AttributeNameValue.removeByName(name, attributesList);
                if (attribute instanceof AttributeNameStringValue) {

                    encoder.writeOptionalString((String) attribute.value);
                } else if (attribute instanceof UuidAttribute) {

                    encoder.writeOptionalUUID((UUID) attribute.value);
                } else if (attribute instanceof TwincodeAttribute) {

                    encoder.writeOptionalUUID(((ConversationItemRef) attribute.value).uuid);
                } else {

                    encoder.writeNull();
                }
            }
            // The peer bytes and public key are taken from the blob itself, so they are covered by
            // the signature only through this re-serialization.
            encoder.writeOptionalBytes(requestCreatedFromPeer);
            encoder.writeOptionalBytes(publicKey);
            encoder.writeInt(signedCountCheck);
            while (signedCountCheck > 0) {
                signedCountCheck--;

                // Names are read from the blob, not from signedList, so the signer's order decides
                // the order of the rebuilt content; a name with no matching attribute fails with
                // BAD_SIGNATURE_MISS_ATTRIBUTE.
                String attributeName = decoder.readString();
                AttributeNameValue attributeValue = AttributeNameValue.removeByName(attributeName, attributesList);
                if (attributeValue == null) {

                    return ServiceResult.error(ErrorCode.BAD_SIGNATURE_MISS_ATTRIBUTE);
                }
                encoder.writeAttribute(attributeValue);
            }

            // If we have remaining signed attributes, we must fail because we were asked to verify something
            // for a value they did not sign.
            if (!attributesList.isEmpty()) {

                return ServiceResult.error(ErrorCode.BAD_SIGNATURE_NOT_SIGNED_ATTRIBUTE);
            }

            byte[] content = buffer.toByteArray();

            // The last argument false matches the false that signAttributes passes to sign.
            int result = verifyKey.verify(content, signatureData, false);
            if (result != CryptoKey.SUCCESS) {

                return ServiceResult.error(ErrorCode.BAD_SIGNATURE);
            }

            return new ServiceResult(ErrorCode.SUCCESS, publicKey, publicKeyBytes);

        } catch (Exception exception) {

            // Any exception while decoding the blob, encoding or verifying ends here as
            // LIBRARY_ERROR.
            return ServiceResult.error(ErrorCode.LIBRARY_ERROR);
        }
    }

    /**
     * Binds the password to a new AES-GCM box and wraps the input stream with it; a bind result
     * other than 1 is logged, the box disposed and null returned. On success the box is not
     * disposed here but handed to the returned stream.
     */
    @Nullable
    public static BackupInputStream createDecryptStream(@NonNull InputStream in, @NonNull byte[] password) {

        CryptoBox box = CryptoBox.create(CipherAlgorithm.AES_GCM);

        int result = box.bind(password);
        if (result != 1) {

            Log.e("CryptoServiceImpl...", "bind failed with error " + result);

            box.dispose();
            return null;
        }

        return new BackupInputStream(in, box);
    }

    /**
     * Loads the key material for a connection and reserves its nonce sequence. With a peer
     * twincode connection it joins the connection's secretKeys row with the peer's row and returns
     * a SecretRecord; without one it reads the twincodeKeys row and returns a KeyRecord. The
     * stored nonceSequence is moved forward by the record's nonceIncrement with a conditional
     * update, and only a committed update returns SUCCESS; a missing row or key returns
     * NO_PRIVATE_KEY with a null second value.
     */
    @NonNull
    public final Pair<ErrorCode, Object> loadSecretPair(@NonNull UUID sessionId, @NonNull Connection2 peerConnection, @Nullable Connection2 peerTwincodeConnection, boolean requireSecretFlags) {
        // Get the local creator twincode based on the peerConnection
        long twincodeId = peerConnection.twincodeRef.id;

        // Retry until the next nonce sequence is reserved in the database.
        while (true) {
            if (peerTwincodeConnection != null) {
                String[] bindValues = new String[2];
                long peerTwincodeOutboundId = peerTwincodeConnection.twincodeRef.id;
                SecretRecord secret = null;
                long nonceSequence = 0;

                bindValues[0] = Long.toString(twincodeId);
                bindValues[1] = Long.toString(peerTwincodeOutboundId);
                // The join requires s.peerTwincodeId to equal the peer row's id, so both rows must
                // exist and be linked; no matching row leaves secret null and NO_PRIVATE_KEY is
                // returned.
                try (Cursor2 cursor = repository.database.connection.rawQuery("SELECT s.flags, s.secretUpdateDate, s.nonceSequence, s.secret1, s.secret2, peer.secret1, peer.secret2 FROM secretKeys AS s, secretKeys AS peer" +
                                " WHERE s.id=? AND peer.id=? AND s.peerTwincodeId=peer.id", bindValues)) {
                    if (cursor.moveToFirst()) {
                        int flags = cursor.getInt(0);
                        long secretUpdateDate = cursor.getLong(1);
                        nonceSequence = cursor.getLong(2);
                        byte[] secret1 = cursor.getBlob(3);
                        byte[] secret2 = cursor.getBlob(4);
                        byte[] peerSecret1 = cursor.getBlob(5);
                        byte[] peerSecret2 = cursor.getBlob(6);
                        byte[] ownSecret = secret1;

                        // Own secret choice: bit 1 set keeps secret1 with usage 1; otherwise bit 2
                        // set takes secret2 with usage 2; otherwise any other non-zero flags with
                        // requireSecretFlags give no own secret. For example flags 0 gives
                        // secret1, flags 2 gives secret2, and flags 0x10 with requireSecretFlags
                        // ends in NO_PRIVATE_KEY.
                        int usage = 1;
                        if ((flags & 1) == 0) {
                            if ((flags & 2) != 0) {
                                ownSecret = secret2;
                                usage = 2;
                            } else if (flags != 0 && requireSecretFlags) {
                                ownSecret = null;
                            }
                        }

                        // A record also needs at least one peer secret; either one may be null on
                        // its own.
                        if (ownSecret != null && (peerSecret1 != null || peerSecret2 != null)) {
                            secret = new SecretRecord(sessionId, peerConnection, peerTwincodeConnection, secretUpdateDate, nonceSequence, ownSecret, usage, peerSecret1, peerSecret2);
                        }
                    }
                } catch (ErrorException errorException) {

                    repository.errors.handle(errorException);
                }

                if (secret == null) {

                    return new Pair<>(ErrorCode.NO_PRIVATE_KEY, null);
                }

                try (Transaction session = repository.openSession()) {
                    ContentValues contentValues = new ContentValues();

                    // Apply the next nonce sequence so that if we crash or get killed by the VM, we
                    // have consumed that nonce sequence to avoid re-using it.
                    contentValues.put("nonceSequence", secret.nonceIncrement + nonceSequence);
                    contentValues.put("modificationDate", System.currentTimeMillis());
                    String[] updateArgs = new String[3];

                    updateArgs[0] = Long.toString(twincodeId);
                    updateArgs[1] = Long.toString(peerTwincodeOutboundId);
                    updateArgs[2] = Long.toString(nonceSequence);
                    // The nonceSequence=? clause makes this a compare-and-set: if another caller
                    // advanced the sequence since the read, no row changes, nothing is committed
                    // and the loop reads the row again. Example: read 10 with an increment of 5,
                    // and 15 is stored only if the row still holds 10.
                    int result = session.update("secretKeys", contentValues, "id=? AND peerTwincodeId=? AND nonceSequence=?", updateArgs);
                    if (result > 0) {

                        session.commit();
                        return new Pair<>(ErrorCode.SUCCESS, secret);
                    }
                } catch (Exception exception) {

                    // A failed update is reported and the loop then starts over from the read.
                    repository.errors.handle(exception);
                }
            } else {
                String[] bindValues = new String[1];
                KeyRecord creatorKey = null;
                long nonceSequence = 0;

                bindValues[0] = Long.toString(twincodeId);
                // Creator-key branch: only the twincode's own row is read; a null encryptionKey
                // leaves creatorKey null and NO_PRIVATE_KEY is returned.
                try (Cursor2 cursor = repository.database.connection.rawQuery("SELECT k.flags, k.modificationDate,  k.nonceSequence, k.encryptionKey FROM twincodeKeys AS k WHERE k.id=?", bindValues)) {
                    if (cursor.moveToFirst()) {
                        int creatorKeyFlags = cursor.getInt(0);
                        cursor.getLong(1);
                        nonceSequence = cursor.getLong(2);
                        byte[] encryptionKey = cursor.getBlob(3);
                        if (encryptionKey != null) {
                            creatorKey = new KeyRecord(sessionId, creatorKeyFlags, encryptionKey, nonceSequence, repository.owner);
                        }
                    }
                } catch (ErrorException errorException) {

                    repository.errors.handle(errorException);

                } catch (SecurityException securityException) {

                    // The cursor may raise a security exception: no key is returned.
                }

                if (creatorKey == null) {

                    return new Pair<>(ErrorCode.NO_PRIVATE_KEY, null);
                }

                // Increment the existing nonceSequence and save it (next time, a new sequence will
                // be required for each operation so we must save it even if the operation fails).
                try (Transaction session = repository.openSession()) {
                    ContentValues contentValues = new ContentValues();
                    String[] updateArgs = new String[2];

                    updateArgs[0] = Long.toString(twincodeId);
                    updateArgs[1] = Long.toString(nonceSequence);
                    contentValues.put("nonceSequence", nonceSequence + creatorKey.nonceIncrement);
                    contentValues.put("modificationDate", System.currentTimeMillis());
                    // Same compare-and-set as the secret branch, keyed on the twincode id and the
                    // nonceSequence that was read.
                    int result = session.update("twincodeKeys", contentValues, "id=? AND nonceSequence=?", updateArgs);
                    if (result > 0) {

                        session.commit();
                        return new Pair<>(ErrorCode.SUCCESS, creatorKey);
                    }
                } catch (Exception exception) {

                    repository.errors.handle(exception);
                }
            }
        }
    }

    /**
     * Text form of the connection's public key, obtained with getPublicKey(true) and turned into a
     * String with the platform default charset; null when inactive, without a session or key, or
     * when the key yields no bytes.
     */
    @Nullable
    public final String getPublicKeyString(@NonNull Connection2 peerConnection) {

        if (active) {
            PeerSession session = repository.findSession(peerConnection);
            if (session != null) {
                try {
                    if (session.key == null) {
                        return null;
                    }

                    byte[] publicKey = session.key.getPublicKey(true);
                    return publicKey == null ? null : new String(publicKey);

                } finally {
                    session.release();
                }
            }
        }

        return null;
    }

    /**
     * Raw form of the same key through getPublicKey(false); the session is released on every path,
     * including the early null return.
     */
    @Nullable
    public final byte[] getPublicKeyBytes(@NonNull Connection2 peerConnection) {

        if (active) {
            PeerSession session = repository.findSession(peerConnection);
            if (session != null) {
                try {
                    if (session.key == null) {
                        return null;
                    }

                    return session.key.getPublicKey(false);

                } finally {
                    session.release();
                }
            }
        }

        return null;
    }

    /**
     * Builds a KeyEvent2 with the text public key and the session's secret; the secret lookup mode
     * is 2 when requireSecretFlag is set and 4 otherwise. A missing secret becomes an empty array,
     * so an event is produced only when both a text key and a non-empty secret exist, and each
     * event takes a fresh value from the request counter.
     */
    @Nullable
    public final KeyEvent2 getPublicKeyInfo(@NonNull Connection2 peerConnection, @NonNull Connection2 peerTwincodeConnection, boolean requireSecretFlag) {

        if (active) {
            PeerSession session = repository.findSecretSession(peerConnection, peerTwincodeConnection, 0L, requireSecretFlag ? 2 : 4);
            if (session != null) {
                byte[] secretKey;
                String publicKey;
                try {
                    secretKey = session.secret != null ? session.secret : new byte[0];
                    byte[] publicKeyBytes;
                    if (session.key == null || (publicKeyBytes = session.key.getPublicKey(true)) == null) {
                        publicKey = null;
                    } else {
                        publicKey = new String(publicKeyBytes);
                    }
                } finally {
                    session.release();
                }
                if (publicKey != null && secretKey.length != 0) {
                    return new KeyEvent2(KeyEvent2.KIND, evroren.requestCounter.incrementAndGet(), peerConnection.uuid,
                            BinaryOrText.fromString(publicKey), secretKey, session.sequence);
                }
            }
        }
        return null;
    }

    /**
     * Stores a secret in the secret1 or secret2 column of the sender's own secretKeys row, the one
     * whose peerTwincodeId is NULL, inserting that row with creation and modification dates when
     * it does not exist yet. A secretIndex other than 1 or 2 writes only secretUpdateDate. The
     * change notification is sent after the transaction whether or not it committed.
     */
    public final void setSecret(@NonNull Connection2 peerConnection, @NonNull Connection2 senderTwincodeOutbound, @NonNull byte[] secret, int secretIndex) {

        try (Transaction session = repository.openSession()) {
            long now = System.currentTimeMillis();
            String[] bindValues = new String[1];
            long twincodeId = senderTwincodeOutbound.twincodeRef.id;

            bindValues[0] = Long.toString(twincodeId);
            ContentValues contentValues = new ContentValues();
            contentValues.put("secretUpdateDate", now);
            if (secretIndex == 1) {
                contentValues.put("secret1", secret);
            } else if (secretIndex == 2) {
                contentValues.put("secret2", secret);
            }
            // The flags value itself is not used; a null result only means no such row exists yet.
            Long flags = repository.database.connection.queryLong("SELECT flags FROM secretKeys WHERE id=? AND peerTwincodeId IS NULL", bindValues);
            if (flags == null) {
                contentValues.put("id", twincodeId);
                contentValues.putNull("peerTwincodeId");
                contentValues.put("creationDate", now);
                contentValues.put("modificationDate", now);
                session.insert("secretKeys", contentValues);
            } else {
                session.update("secretKeys", contentValues, "id=? AND peerTwincodeId IS NULL", bindValues);
            }
            // Only a non-local sender gets its modification date updated, inside the same
            // transaction.
            if (!senderTwincodeOutbound.isLocal()) {
                session.updateModificationDate(peerConnection, senderTwincodeOutbound, now);
            }
            session.commit();
        } catch (Exception exception) {

            repository.errors.handle(exception);
        }

        evroren.twincodeOutboundService.notifyChanged(peerConnection, senderTwincodeOutbound);
    }

    /**
     * Signs the attributes with the connection's private key and returns the blob that
     * verifySignature reads. The first serialization builds the signed content; the second,
     * written to the same reset stream, packs the signature with the data needed to rebuild that
     * content. Null is returned when inactive, without a session or usable key, when an avatar
     * holder is missing, for an unknown algorithm, or on any signing failure or exception.
     */
    @Nullable
    public final byte[] signAttributes(@NonNull Connection2 peerConnection, @NonNull ArrayList<AttributeNameValue> attributes) {

        if (active) {
            PeerSession session = repository.findSession(peerConnection);
            if (session != null) {
                try {
                    AttributeNameValue avatarId = AttributeNameValue.findByName("avatarId", attributes);
                    // The private key is used only when flag bit 0x100 is set; the signing key's
                    // public part is embedded in the blob so a verifier gets it back.
                    CryptoKey key = (session.flags & 0x100) != 0 ? session.key : null;
                    CryptoKey verifyKey = session.signingKey;
                    if (key == null) {

                        return null;
                    }

                    // Find the holder associated with the avatar: if it is not found, we must fail.
                    byte[] requestCreatedFromPeer = null;
                    // With an avatarId the holder must exist and its secondary bytes are signed as
                    // requestCreatedFromPeer; without one but with a certificate on the
                    // connection, the certificate's holder supplies a new avatarId attribute,
                    // added to the caller's own list, and the same kind of bytes.
                    if (avatarId != null) {
                        LoadState holder = repository.findHolder((ImageRowId) avatarId.value);
                        if (holder == null) {
                            return null;
                        }
                        requestCreatedFromPeer = (byte[]) holder.secondary;
                    } else if (peerConnection.certificate != null) {

                        LoadState holder = repository.findHolder(peerConnection.certificate);
                        if (holder == null) {
                            return null;
                        }

                        ConversationItemRef avatar = new ConversationItemRef(peerConnection.certificate, (UUID) holder.resource);

                        attributes.add(new TwincodeAttribute("avatarId", avatar));
                        requestCreatedFromPeer = (byte[]) holder.secondary;
                    }

                    // We will re-order and re-serialize the same way the attributes for verification.
                    ArrayList<AttributeNameValue> attributesList = new ArrayList<>(attributes);

                    byte[] publicKeyBytes = null;
                    if (verifyKey != null) {
                        publicKeyBytes = verifyKey.getPublicKey(false);
                    }

                    // The first serialization will include {keyType, twincodeOutboundId, name, description, capabilities,
                    // avatarId, publicKey, signedNames}
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    BinaryEncoder encoder = new BinaryEncoder(output);
                    int keyType;

                    // Same ordinal-to-key-type mapping as verifySignature; any other algorithm
                    // returns null before anything is signed.
                    switch (session.algorithm.ordinal()) {
                        case 0:
                            keyType = 1;
                            break;

                        case 1:
                            keyType = 2;
                            break;

                        default:
                            return null;
                    }
                    encoder.writeInt(keyType);
                    encoder.writeUUID(peerConnection.uuid);
                    for (String name : ATTRIBUTE_NAMES) {

                        AttributeNameValue attribute = AttributeNameValue.removeByName(name, attributesList);
                        if (attribute instanceof AttributeNameStringValue) {

                            encoder.writeOptionalString((String) attribute.value);
                        } else if (attribute instanceof UuidAttribute) {

                            encoder.writeOptionalUUID((UUID) attribute.value);
                        } else if (attribute instanceof TwincodeAttribute) {

                            encoder.writeOptionalUUID(((ConversationItemRef) attribute.value).uuid);
                        } else {

                            encoder.writeNull();
                        }
                    }
                    encoder.writeOptionalBytes(requestCreatedFromPeer);
                    encoder.writeOptionalBytes(publicKeyBytes);
                    // Attributes left after the four fixed names are appended here; their names go
                    // into the blob below so verifySignature can take them back in this order.
                    encoder.writeList(attributesList);

                    byte[] content = output.toByteArray();

                    // Fixed 128-byte output buffer; sign returns how many bytes it wrote, and zero
                    // or less is treated as failure.
                    byte[] signature = new byte[128];
                    int signatureLength = key.sign(content, signature, false);
                    if (signatureLength <= 0) {

                        return null;
                    }

                    // The second serialization will include {keyType, signature, requestCreatedFromPeer, publicKey, signedNames}
                    output.reset();
                    encoder.writeInt(keyType);
                    // Only the first signatureLength bytes of the buffer go into the blob.
                    encoder.writeBytesWithLength(0, signatureLength, signature);
                    encoder.writeOptionalBytes(requestCreatedFromPeer);
                    encoder.writeOptionalBytes(publicKeyBytes);
                    encoder.writeInt(attributesList.size());
                    // Only the names are written; the values travel in the caller's attribute list
                    // and are matched by name during verification.
                    for (AttributeNameValue attribute : attributesList) {
                        encoder.writeString(attribute.name);
                    }

                    return output.toByteArray();
                } catch (Exception exception) {

                    return null;

                } finally {
                    session.release();
                }
            }
        }
        return null;
    }

    /**
     * Signs the key type, the twincode UUID and the given bytes with the entry's private key,
     * which is used only when flag bit 0x100 is set; random is passed straight to sign. The result
     * is trimmed to the length sign reports, and null comes back when inactive, without a usable
     * key, for an unknown algorithm, or on failure or exception.
     */
    @Nullable
    public final byte[] signWithKey(@NonNull UUID twincodeOutboundId, @NonNull KeyEntry session, @NonNull byte[] signAttributes, boolean random) {

        if (active) {

            try {
                CryptoKey key = (session.flags & 0x100) != 0 ? session.key : null;

                if (key != null) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    BinaryEncoder encoder = new BinaryEncoder(output);
                    int keyType;

                    switch (session.algorithm.ordinal()) {
                        case 0:
                            keyType = 1;
                            break;

                        case 1:
                            keyType = 2;
                            break;

                        default:
                            return null;
                    }
                    encoder.writeInt(keyType);
                    encoder.writeUUID(twincodeOutboundId);
                    // This is the serialization that verifyWithKeyEntry rebuilds before verifying.
                    encoder.writeBytes(signAttributes);

                    byte[] content = output.toByteArray();

                    byte[] signature = new byte[128];
                    int signatureLength = key.sign(content, signature, random);
                    if (signatureLength > 0) {

                        return Arrays.copyOf(signature, signatureLength);
                    }
                }
            } catch (Exception exception) {

                // Silently ignore exception.
            }
        }

        return null;
    }

    /**
     * Looks up the connection's session and signs through signWithKey with the connection UUID and
     * random set to false, releasing the session afterwards.
     */
    @Nullable
    public final byte[] signData(@NonNull Connection2 peerConnection, @NonNull byte[] data) {

        if (active) {
            KeyEntry keyEntry = repository.findSession(peerConnection);
            if (keyEntry != null) {
                try {

                    return signWithKey(peerConnection.uuid, keyEntry, data, false);
                } finally {
                    keyEntry.release();
                }
            }
        }
        return null;
    }

    /**
     * Signs the given bytes directly, with no serialization around them, and only for an ED25519
     * session whose flag bit 0x100 is set; the signature is trimmed to the reported length.
     * verifyEd25519Signature checks signatures over the same raw bytes.
     */
    @Nullable
    public final byte[] signWithEd25519(@NonNull Connection2 peerConnection, @NonNull byte[] sign) {

        if (active) {
            PeerSession session = repository.findSession(peerConnection);
            if (session != null) {
                try {
                    if (session.algorithm != KeyAlgorithm.ED25519) {

                        return null;
                    }

                    CryptoKey key = (session.flags & 0x100) != 0 ? session.key : null;
                    if (key == null) {

                        return null;
                    }

                    byte[] signature = new byte[128];
                    int signatureLength = key.sign(sign, signature, false);
                    if (signatureLength <= 0) {

                        return null;
                    }

                    return Arrays.copyOf(signature, signatureLength);
                } catch (Exception exception) {

                    // Silently ignore.
                } finally {
                    session.release();
                }
            }
        }

        return null;
    }

    /**
     * Rewrites the flags of the secretKeys row linking the connection's twincode to the sender's,
     * then updates the dates and sends the change notification. The notification runs even when no
     * row exists and nothing was written.
     */
    public final void updateSecretFlags(@NonNull Connection2 peerConnection, @NonNull Connection2 senderTwincodeOutbound) {

        try (Transaction session = repository.openSession()) {
            String[] bindValues = new String[2];
            long twincodeId = peerConnection.twincodeRef.id;
            long peerTwincodeId = senderTwincodeOutbound.twincodeRef.id;

            bindValues[0] = Long.toString(twincodeId);
            bindValues[1] = Long.toString(peerTwincodeId);
            Long value = repository.database.connection.queryLong("SELECT flags FROM secretKeys WHERE id=? AND peerTwincodeId=?", bindValues);
            if (value != null) {
                int flags = value.intValue();

                // Replace the flags by the secret index selected by the 0x10 or 0x20 bits.
                if ((flags & 0x10) != 0) {
                    // The 0x10 bit is tested first, so flags 0x30 become 1; the value 1 or 2 is
                    // what loadSecretPair reads to pick secret1 or secret2, and flags with neither
                    // bit are written back unchanged.
                    flags = 1;
                } else if ((flags & 0x20) != 0) {
                    flags = 2;
                }
                long now = System.currentTimeMillis();
                ContentValues contentValues = new ContentValues();
                contentValues.put("flags", flags);
                contentValues.put("secretUpdateDate", now);
                session.update("secretKeys", contentValues, "id=? AND peerTwincodeId=?", bindValues);
                session.updateModificationDate(peerConnection, senderTwincodeOutbound, now);
                session.commit();
            }
        } catch (Exception exception) {

            repository.errors.handle(exception);
        }

        evroren.twincodeOutboundService.notifyChanged(peerConnection, senderTwincodeOutbound);
    }

    /**
     * Imports a supplied public key and runs verifySignature with it, disposing of the imported
     * key afterwards. The algorithm is inferred from the key's form: text shorter than 124
     * characters or exactly 32 raw bytes means ED25519, anything else ECDSA. A value that is
     * neither text nor bytes gives BAD_REQUEST, and a failed import gives INVALID_PUBLIC_KEY.
     */
    @NonNull
    public final ServiceResult verifySignatureWithPublicKey(@NonNull BinaryOrText publicKey, @NonNull UUID twincodeOutboundId, @NonNull ArrayList<AttributeNameValue> signedList, @NonNull byte[] signature) {

        if (!active) {
            return ServiceResult.error(ErrorCode.SERVICE_UNAVAILABLE);
        }

        KeyAlgorithm algorithm;
        CryptoKey key;

        // The key is given either as text or as raw bytes.
        if (publicKey.value instanceof String) {
            algorithm = publicKey.toText().length() < 124 ? KeyAlgorithm.ED25519 : KeyAlgorithm.ECDSA;

            // The true flag matches the text form that getPublicKeyString obtains with
            // getPublicKey(true).
            key = CryptoKey.importPublicKey(algorithm, publicKey.toText().getBytes(), true);

        } else if (publicKey.value instanceof byte[]) {
            algorithm = publicKey.toBytes().length == 32 ? KeyAlgorithm.ED25519 : KeyAlgorithm.ECDSA;
            key = CryptoKey.importPublicKey(algorithm, publicKey.toBytes(), false);
        } else {

            return ServiceResult.error(ErrorCode.BAD_REQUEST);
        }
        if (key == null) {
            return ServiceResult.error(ErrorCode.INVALID_PUBLIC_KEY);
        }

        try {

            return verifySignature(algorithm, key, twincodeOutboundId, signedList, signature);
        } finally {
            key.dispose();
        }
    }

    /**
     * Verifies with the stored session for the connection, using its algorithm, its key and the
     * connection UUID as twincode; a session without a key gets NO_PUBLIC_KEY from
     * verifySignature.
     */
    @NonNull
    public final ServiceResult verifySignatureWithKeyEntry(@NonNull Connection2 peerConnection, @NonNull ArrayList<AttributeNameValue> attributeList, @NonNull byte[] signature) {

        if (!active) {
            return ServiceResult.error(ErrorCode.SERVICE_UNAVAILABLE);
        }

        PeerSession keyEntry = repository.findSession(peerConnection);
        if (keyEntry == null) {

            return ServiceResult.error(ErrorCode.NO_PUBLIC_KEY);
        }

        try {

            return verifySignature(keyEntry.algorithm, keyEntry.key, peerConnection.uuid, attributeList, signature);
        } finally {
            keyEntry.release();
        }
    }

    /**
     * Wraps the raw public key bytes in a temporary PeerSession, verifies through
     * verifyWithKeyEntry with deterministic false, and releases the temporary session.
     */
    @NonNull
    public final ErrorCode verifySignatureWithPublicKeyInfo(@NonNull UUID twincodeOutboundId, @NonNull BinaryOrText publicKey, byte[] signData, byte[] signKey) {

        if (!active) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        }

        PeerSession keyEntry = new PeerSession(0L, 1, publicKey.toBytes(), null, 0L, 0, null);
        try {

            return verifyWithKeyEntry(twincodeOutboundId, keyEntry, signData, signKey, false);
        } finally {
            keyEntry.release();
        }
    }

    /**
     * Counterpart of signWithKey: it rebuilds key type, twincode UUID and data in the same order
     * and checks signKey against them. A missing key or unknown algorithm gives
     * INVALID_PUBLIC_KEY, a failed check BAD_SIGNATURE, and any exception LIBRARY_ERROR.
     */
    @NonNull
    public final ErrorCode verifyWithKeyEntry(@NonNull UUID twincodeOutboundId, @NonNull PeerSession keyEntry, byte[] signData, byte[] signKey, boolean deterministic) {

        if (!active) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        }

        try {
            CryptoKey key = keyEntry.key;
            if (key == null) {
                return ErrorCode.INVALID_PUBLIC_KEY;
            }

            int keyType;
            switch (keyEntry.algorithm.ordinal()) {
                case 0:
                    keyType = 1;
                    break;

                case 1:
                    keyType = 2;
                    break;

                default:
                    return ErrorCode.INVALID_PUBLIC_KEY;
            }

            // Serialize the key type, the twincode and the data the same way as when signing.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            BinaryEncoder encoder = new BinaryEncoder(buffer);
            encoder.writeInt(keyType);
            encoder.writeUUID(twincodeOutboundId);
            encoder.writeBytes(signData);

            int result = key.verify(buffer.toByteArray(), signKey, deterministic);
            if (result != CryptoKey.SUCCESS) {

                return ErrorCode.BAD_SIGNATURE;
            }

            return ErrorCode.SUCCESS;

        } catch (Exception exception) {

            return ErrorCode.LIBRARY_ERROR;
        }
    }

    /**
     * Checks a signature over the raw bytes, as made by signWithEd25519. The algorithm comes from
     * PeerSession.algorithmFor and must be ED25519, else INVALID_PUBLIC_KEY; the imported key is
     * disposed in finally whenever one was created.
     */
    @NonNull
    public final ErrorCode verifyEd25519Signature(@NonNull BinaryOrText signingKey, @NonNull byte[] sign, @NonNull byte[] signature) {

        if (!active) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        }

        KeyAlgorithm algorithm;
        CryptoKey key;
        byte[] publicKey = signingKey.toBytes();

        algorithm = PeerSession.algorithmFor(1, false);
        key = publicKey == null ? null : CryptoKey.importPublicKey(algorithm, publicKey, false);
        try {
            if (key == null || algorithm != KeyAlgorithm.ED25519) {
                return ErrorCode.INVALID_PUBLIC_KEY;
            }

            int result = key.verify(sign, signature, false);
            // Any result other than 1 counts as a bad signature.
            if (result != 1) {

                return ErrorCode.BAD_SIGNATURE;
            }

            return ErrorCode.SUCCESS;

        } catch (Exception exception) {

            return ErrorCode.LIBRARY_ERROR;

        } finally {
            if (key != null) {
                key.dispose();
            }
        }

    }

    /**
     * The data sealed with the twincode's encryption key, for the members of its group: the nonce
     * that the key reserved, the iv and then the cipher text; null without a key or on failure.
     */
    @Nullable
    public final byte[] encrypt(@NonNull Connection2 twincode, @NonNull byte[] data) {

        // With no peer connection loadSecretPair takes the twincodeKeys branch, so the result is a
        // KeyRecord whose nonce sequence has already been reserved in the database.
        Pair<ErrorCode, Object> keyPair = loadSecretPair(twincode.getId(), twincode, null, false);
        if (keyPair.first != ErrorCode.SUCCESS) {

            return null;
        }
        KeyRecord key = (KeyRecord) keyPair.second;
        CryptoBox box = CryptoBox.create(CipherAlgorithm.AES_GCM);
        try {
            if (box.bind(key.encryptionKey) != 1) {

                return null;
            }
            // The cipher text is the data and its 16-byte authentication tag.
            byte[] cipher = new byte[data.length + 16];
            byte[] iv = new byte[CryptoBox.NONCE_LENGTH];
            // The reserved nonceSequence goes to the box with the data; iv is passed in as a
            // zeroed NONCE_LENGTH array and written out after the call, following the sequence.
            int length = box.encryptAEAD(key.nonceSequence, data, 0, cipher, iv);
            // A length outside 1 to cipher.length is treated as failure, so the write below never
            // reads past the buffer. Example: 20 bytes of data give a 36-byte buffer, and a result
            // of 36 is accepted.
            if (length <= 0 || length > cipher.length) {

                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            BinaryEncoder encoder = new BinaryEncoder(output);
            encoder.writeLong(key.nonceSequence);
            encoder.writeBytes(iv);
            encoder.writeBytes(0, length, cipher);
            return output.toByteArray();
        } catch (Exception exception) {

            Log.e("CryptoServiceImpl...", "encrypt exception", exception);
            return null;
        } finally {
            // The box is disposed on every path, including the early returns.
            box.dispose();
        }
    }
}
