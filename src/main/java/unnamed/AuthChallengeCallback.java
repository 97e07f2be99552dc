/*
 * Handles the server's reply to a challenge request. A failure is mapped to an error code and
 * reported with no token. A good reply has its trimmed body stored as the client's token, along
 * with the request time, and success is reported with that token.
 */
package unnamed;

import java.io.IOException;

import org.evroren.evroren.crypto.CryptoKey;

/**
 * Takes the challenge the server answers with as the client's token, which the key then signs
 * for each request; it counts from the time the challenge was asked.
 */
public final class AuthChallengeCallback implements ReadCallback {
    public final KredClient client;
    public final CryptoKey key;
    public final long timestamp;
    public final RequestResultCallback callback;

    public AuthChallengeCallback(KredClient client, CryptoKey key, long timestamp, RequestResultCallback callback) {
        this.client = client;
        this.key = key;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void onData(HttpResponse response) {
        // A 200 reply with no body also fails, and is reported through fromHttpStatus with code
        // 200.
        if (response.code != 200 || response.body == null) {
            this.callback.onResult(KredClient.fromHttpStatus(response.code), null);
            return;
        }
        String token;
        try {
            // Trimming keeps a trailing newline or spaces in the body out of the token.
            token = response.body.string().trim();
        } catch (IOException exception) {
            this.callback.onResult(KredClient.fromIOException(exception), null);
            return;
        }
        // Token and time are set together under the client's lock, so readers that lock the client
        // never see one without the other.
        synchronized (this.client) {
            this.client.token = token;
            this.client.lastAuthTime = this.timestamp;
        }
        this.callback.onResult(ErrorCode.SUCCESS, token);
    }

    @Override
    public void onError(IOException exception) {
        this.callback.onResult(KredClient.fromIOException(exception), null);
    }
}
