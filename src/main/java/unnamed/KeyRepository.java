package unnamed;

import java.util.UUID;

/**
 * The twincodeKeys and secretKeys tables of the crypto service, read and written on the engine's database.
 */
public final class KeyRepository {
    public final CryptoServiceImpl owner;
    public final DatabaseService service;
    public final Database database;
    public final ErrorHandler errors;
    public final ErrorHandler errorReporter;
    private final DatabaseConnection schema = new DatabaseConnection();

    public KeyRepository(CryptoServiceImpl owner, DatabaseService service) {
        this.owner = owner;
        this.service = service;
        this.schema.database = service.database;
        this.database = new Database(this.schema);
        this.errors = service;
        this.errorReporter = service;
    }

    public Transaction openSession() {
        return new Transaction(this.schema);
    }

    /**
     * The uuid (resource) and the hashes (secondary) of the image row, or null when there is none.
     */
    public LoadState findHolder(ImageRowId image) {
        try (Cursor2 cursor = this.service.database.rawQuery("SELECT uuid, imageSHAs FROM image WHERE id=?", new String[]{Long.toString(image.id)})) {
            if (cursor.moveToFirst()) {
                UUID uuid = cursor.getUUID(0);
                return uuid == null ? null : new LoadState(null, uuid, null, cursor.getBlob(1), (byte) 0);
            }
        } catch (Exception exception) {
            this.errors.report(exception);
        }
        return null;
    }

    /**
     * The key row of the connection's twincode, or null when it has none.
     */
    public PeerSession findSession(Connection2 connection) {
        try (Cursor2 cursor = this.service.database.rawQuery("SELECT k.flags, k.nonceSequence, k.signingKey, k.encryptionKey FROM twincodeKeys AS k WHERE k.id=?", new String[]{Long.toString(connection.twincodeRef.id)})) {
            if (cursor.moveToFirst()) {
                return new PeerSession(connection.twincodeRef.id, cursor.getInt(0), cursor.getBlob(2), cursor.getBlob(3), cursor.getLong(1), 0, null);
            }
        } catch (Exception exception) {
            this.errors.report(exception);
        }
        return null;
    }

    /**
     * The key row of the connection's twincode with the secret it keeps for the peer's twincode
     * (its own secret when the peer is null), updated at since or later. Flag bit 1 of the secret
     * row selects secret1 and bit 2 secret2, flags of 0 secret1; other flags give secret1 only
     * when they share a bit with secretFlags.
     */
    public PeerSession findSecretSession(Connection2 connection, Connection2 peer, long since, int secretFlags) {
        String peerCondition = peer == null ? "s.peerTwincodeId IS NULL" : "s.peerTwincodeId=?";
        String[] bindValues = peer == null ? new String[]{Long.toString(since), Long.toString(connection.twincodeRef.id)}
                : new String[]{Long.toString(since), Long.toString(peer.twincodeRef.id), Long.toString(connection.twincodeRef.id)};
        try (Cursor2 cursor = this.service.database.rawQuery("SELECT k.flags, k.nonceSequence, k.signingKey, k.encryptionKey, s.flags, s.secret1, s.secret2 FROM twincodeKeys AS k"
                + " LEFT JOIN secretKeys AS s ON s.id=k.id AND IFNULL(s.secretUpdateDate, 0)>=? AND " + peerCondition + " WHERE k.id=?", bindValues)) {
            if (cursor.moveToFirst()) {
                int flags = cursor.isNull(4) ? 0 : cursor.getInt(4);
                int index = 0;
                if (!cursor.isNull(4)) {
                    if ((flags & 1) != 0 || flags == 0 || ((flags & 2) == 0 && (flags & secretFlags) != 0)) {
                        index = 1;
                    } else if ((flags & 2) != 0) {
                        index = 2;
                    }
                }
                byte[] secret = index == 0 ? null : cursor.getBlob(4 + index);
                return new PeerSession(connection.twincodeRef.id, cursor.getInt(0), cursor.getBlob(2), cursor.getBlob(3), cursor.getLong(1), index, secret);
            }
        } catch (Exception exception) {
            this.errors.report(exception);
        }
        return null;
    }
}
