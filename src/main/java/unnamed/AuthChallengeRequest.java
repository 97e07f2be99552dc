/*
 * An immutable AccountRequest of kind AUTH_CHALLENGE_REQUEST that carries an identity record, a
 * certificate block, challenge bytes and a timestamp, all set once by the constructor.
 */
package unnamed;

public final class AuthChallengeRequest extends AccountRequest {

    public final SchemaRecord identity;
    public final EncodedBlock certificate;
    public final byte[] challenge;
    public final long timestamp;

    public AuthChallengeRequest(SchemaRecord identity, EncodedBlock certificate, byte[] challenge, long timestamp) {
        super(RequestKind.AUTH_CHALLENGE_REQUEST);

        this.identity = identity;
        this.certificate = certificate;
        this.challenge = challenge;
        this.timestamp = timestamp;
    }
}
