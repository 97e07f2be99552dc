/*
 * Creates the key tables through the Migration base, named twincodeKeys at version 1; onCreate
 * builds both tables and onUpgrade just runs onCreate again.
 */
package unnamed;

/**
 * The twincodeKeys table: the signing and encryption keys of each twincode outbound row.
 */
public final class CryptoStore extends Migration {

    public CryptoStore(ErrorHandler reporter, DatabaseConnection schema) {
        super(reporter, schema, "twincodeKeys", 1);
    }

    @Override
    public void onCreate(Transaction transaction) {
        transaction.execSQL("CREATE TABLE IF NOT EXISTS twincodeKeys (id INTEGER PRIMARY KEY, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, flags INTEGER NOT NULL, nonceSequence INTEGER NOT NULL DEFAULT 0, signingKey BLOB, encryptionKey BLOB)");
        // secretKeys keys each row by the pair of id and peer twincode, each row holding two
        // secrets and a nonce sequence that starts at 0.
        transaction.execSQL("CREATE TABLE IF NOT EXISTS secretKeys (id INTEGER NOT NULL, peerTwincodeId INTEGER, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, secretUpdateDate INTEGER, flags INTEGER NOT NULL, nonceSequence INTEGER NOT NULL DEFAULT 0, secret1 BLOB, secret2 BLOB, PRIMARY KEY(id, peerTwincodeId))");
    }

    @Override
    public void onUpgrade(Transaction transaction, int oldVersion, int newVersion) {
        // Both statements use IF NOT EXISTS, so an upgrade only adds a table that is missing and
        // leaves the columns of existing tables unchanged.
        onCreate(transaction);
    }
}
