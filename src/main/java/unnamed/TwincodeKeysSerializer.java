/*
 * Writes every stored connection as one record: the type id and version 1, the connection's id,
 * UUID, dates, attributes and flags, then its stored keys if there are any. The keys come from a
 * direct query on the key table by the connection's database id. registerRestorers ties version 1
 * to the restorer that reads these records back, so the field order here is the order that reader
 * must follow.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public final class TwincodeKeysSerializer extends StateSerializer {
    /**
     * Written ahead of every connection record.
     */
    public static final UUID TYPE_ID = UUID.fromString("b1a6f07f-364d-451d-a03b-054afcb3d61a");

    public final CryptoServiceImpl cryptoService;
    public final ConversationService conversationService;

    public TwincodeKeysSerializer(ConversationService conversationService, CryptoServiceImpl cryptoService) {
        this.conversationService = conversationService;
        this.cryptoService = cryptoService;
    }

    @Override
    public final void save(ProtocolHelper helper, SerializerContext state) throws CodecException {
        ArrayList<Connection2> connections = state.evroren.dbContext.listConnections();

        // No connections means nothing is written.
        for (Connection2 connection : connections) {
            helper.writeUUID(TYPE_ID);

            helper.writeVarIntRaw(1);
            helper.writeVarLong(connection.databaseId.id);
            helper.writeUUID(connection.uuid);
            helper.writeVarLong(connection.creationDate);
            helper.writeVarLong(connection.modificationDate);

            ArrayList attributes = new ArrayList<>();
            ImageRowId avatar = connection.avatar;
            // An avatar that is a ConversationItemRef is stored as is; any other is looked up and
            // stored as its resource UUID, and left out when the lookup finds nothing.
            if (avatar != null) {
                if (avatar instanceof ConversationItemRef) {
                    attributes.add(new TwincodeAttribute("avatarId", (ConversationItemRef) avatar));
                } else {
                    LoadState image = this.cryptoService.repository.findHolder(avatar);
                    if (image != null) {
                        attributes.add(new UuidAttribute("avatarId", (UUID) image.resource));
                    }
                }
            }

            helper.writeList(connection.buildAttributes(attributes, Collections.emptyList()));
            helper.writeVarIntRaw(connection.flags);

            // Append the stored keys of the twincode, when there are any.
            KeyRepository keyRepository = this.cryptoService.repository;
            // The query argument is the database id in decimal, since rawQuery takes string
            // arguments.
            String connectionId = Long.toString(connection.databaseId.id);
            KeyRecord keyRecord = null;

            try {
                Cursor2 cursor = keyRepository.service.database.rawQuery("SELECT k.flags, k.modificationDate, k.signingKey, k.encryptionKey FROM twincodeKeys AS k WHERE k.id=?", new String[]{connectionId});

                try {
                    // Only the first matching row is used.
                    if (cursor.moveToFirst()) {
                        int flags = cursor.getInt(0);
                        long modificationDate = cursor.getLong(1);

                        byte[] signingKey = cursor.getBlob(2);
                        byte[] encryptionKey = cursor.getBlob(3);
                        keyRecord = new KeyRecord(modificationDate, modificationDate, signingKey, flags, encryptionKey);
                    }
                } catch (Throwable exception) {
                    // On a failure while reading, the cursor is closed, any close error is
                    // attached as suppressed, and the first error is thrown again.
                    try {
                        cursor.close();
                    } catch (Throwable closeException) {
                        exception.addSuppressed(closeException);
                    }
                    throw exception;
                }

                cursor.close();
            } catch (ErrorException exception) {
                // A database error is reported, and the connection is still written, marked as
                // having no keys.
                keyRepository.errorReporter.onDatabaseError(exception);
            }

            // A boolean tells the reader whether key fields follow; the signing key is written as
            // required and the encryption key as optional.
            if (keyRecord == null) {
                helper.writeBoolean(false);
            } else {
                helper.writeBoolean(true);
                helper.writeBytes(keyRecord.signingKey);
                helper.writeOptionalBytes(keyRecord.encryptionKey);
                helper.writeVarLong(keyRecord.creationDate);

                helper.writeVarLong(keyRecord.modificationDate);
                helper.writeVarIntRaw(keyRecord.flags);
            }
        }
    }

    @Override
    public final void registerRestorers() {
        this.restorers.put(1, new RestoreSerializer(this, (byte) 3));
    }
}
