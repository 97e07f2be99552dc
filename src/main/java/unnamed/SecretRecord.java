package unnamed;

import java.util.UUID;

/**
 * The secret shared with a peer twincode, as the secretKeys rows of both sides hold it, with the nonce sequence a session reserved.
 */
public final class SecretRecord {
    public final UUID sessionId;
    public final Connection2 peerConnection;
    public final Connection2 peerTwincodeConnection;
    public final long secretUpdateDate;
    public final long nonceSequence;
    public final byte[] secret;
    /**
     * 1 when the own secret is secret1, 2 when it is secret2.
     */
    public final int usage;
    public final byte[] peerSecret1;
    public final byte[] peerSecret2;
    public final int nonceIncrement = KeyRecord.NONCE_INCREMENT;

    public SecretRecord(UUID sessionId, Connection2 peerConnection, Connection2 peerTwincodeConnection, long secretUpdateDate, long nonceSequence, byte[] secret, int usage, byte[] peerSecret1, byte[] peerSecret2) {
        this.sessionId = sessionId;
        this.peerConnection = peerConnection;
        this.peerTwincodeConnection = peerTwincodeConnection;
        this.secretUpdateDate = secretUpdateDate;
        this.nonceSequence = nonceSequence;
        this.secret = secret;
        this.usage = usage;
        this.peerSecret1 = peerSecret1;
        this.peerSecret2 = peerSecret2;
    }
}
