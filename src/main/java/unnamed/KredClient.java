/*
 * Client for the kreds endpoints, built on one base URL and one HTTP client per instance. Requests
 * are authorised with tokens made by signing bytes with a CryptoKey and appending the signature
 * after a dot. A token counts as fresh while lastAuthTime + 300000 ms is not before the current
 * time. When a stale token, a failed signature or a JSON error stops a request, the callback gets
 * an error code at once and nothing is sent. Responses go to callback objects enqueued on
 * HttpCall, and static helpers turn HTTP statuses, IO errors and JSON into ErrorCode values and
 * KredNote objects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.evroren.evroren.crypto.CryptoKey;

public abstract class KredClient {
    /**
     * Must be set before any client is built, since the constructor copies it into baseUrl.
     */
    public static String host;
    /**
     * When non-null, it is given to each new client's builder.
     */
    public static DelegateAdapter httpFactory;
    public final CryptoKey key;
    public String token = null;
    /**
     * Freshness mark for tokens. With lastAuthTime 1000, a check at 301000 still passes and one at
     * 301001 fails.
     */
    public long lastAuthTime;
    public final String baseUrl;
    public final HttpClient client;

    public KredClient(final CryptoKey key) {
        this.key = key;
        baseUrl = "https://" + host + "/api/v1/";
        HttpClientBuilder builder = new HttpClientBuilder();
        if (httpFactory != null)
            builder.factory = httpFactory;
        // Ten-second timeout. fromIOException maps a SocketTimeoutException to EVROREN_OFFLINE
        // rather than SERVER_ERROR.
        builder.timeoutMillis = 10000;
        client = new HttpClient(builder);
    }

    /**
     * Only the listed codes get specific values; anything else, other 2xx codes included, is
     * SERVER_ERROR.
     */
    public static ErrorCode fromHttpStatus(int status) {
        switch (status) {
            case 200:
                return ErrorCode.SUCCESS;
            case 400:
            case 405:
                return ErrorCode.BAD_REQUEST;
            case 401:
                return ErrorCode.NOT_AUTHORIZED_OPERATION;
            case 403:
                return ErrorCode.NO_PERMISSION;
            case 404:
                return ErrorCode.ITEM_NOT_FOUND;
            case 410:
                return ErrorCode.EXPIRED;
            case 417:
                return ErrorCode.BAD_SIGNATURE;
            case 429:
                return ErrorCode.LIMIT_REACHED;
            default:
                return ErrorCode.SERVER_ERROR;
        }
    }

    public static ErrorCode fromIOException(IOException exception) {
        return exception instanceof SocketTimeoutException ? ErrorCode.EVROREN_OFFLINE : ErrorCode.SERVER_ERROR;
    }

    /**
     * kredNumber, amount, amountUnit and noteClass are required and throw JSONException when
     * missing. Each signature is Base64-decoded, or null when absent or JSON null.
     */
    public static KredNote kredFromJson(final JSONObject object) throws JSONException {
        long kredNumber = object.getLong("kredNumber");
        int a = object.getInt("amount");
        int b = object.getInt("amountUnit");
        int c = object.getInt("noteClass");
        byte[] ownerSignature = object.has("ownerSignature") && !object.isNull("ownerSignature") ? FileUtils.decodeBase64(object.getString("ownerSignature")) : null;
        byte[] kredSignature = object.has("kredSignature") && !object.isNull("kredSignature") ? FileUtils.decodeBase64(object.getString("kredSignature")) : null;
        return new KredNote(kredNumber, new KredAmount(a, b, c), ownerSignature, kredSignature);
    }

    /**
     * Keeps array order; one bad element fails the whole parse.
     */
    public static ArrayList kredsFromJson(final String s) throws JSONException {
        JSONArray array = new JSONArray(s);
        ArrayList list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i += 1)
            list.add(kredFromJson(array.getJSONObject(i)));
        return list;
    }

    /**
     * Signs the four values written as var-longs in the order kredNumber, amount, amountUnit,
     * noteClass into a 128-byte buffer. The signature bytes become a String in the platform
     * charset, and a non-positive size or any exception gives null.
     */
    public static String signKred(CryptoKey key, long kredNumber, final KredAmount amounts) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
            BinaryEncoder encoder = new BinaryEncoder(stream);
            encoder.writeVarLong(kredNumber);
            encoder.writeVarLong(amounts.amount);
            encoder.writeVarLong(amounts.amountUnit);
            encoder.writeVarLong(amounts.noteClass);
            byte[] data = stream.toByteArray();
            byte[] signature = new byte[128];
            final int sz = key.sign(data, signature, true);
            if (sz > 0) {
                return new String(signature, 0, sz);
            }
        } catch (java.lang.Exception exception) {
            // Ignore the exception
        }
        return null;
    }

    public static String signedToken(CryptoKey key, String s, long kredNumber) {
        if (s == null)
            return null;
        try {
            byte[] tokenBytes = s.getBytes();
            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
            BinaryEncoder encoder = new BinaryEncoder(stream);
            encoder.writeVarLong(kredNumber);
            byte[] kredBytes = stream.toByteArray();
            // The signed bytes are the token's bytes followed by the var-long kredNumber; the
            // result is the token, a dot and the signature.
            byte[] data = new byte[tokenBytes.length + kredBytes.length];
            System.arraycopy(tokenBytes, 0, data, 0, tokenBytes.length);
            System.arraycopy(kredBytes, 0, data, tokenBytes.length, kredBytes.length);
            byte[] signature = new byte[128];
            int sz = key.sign(data, signature, true);
            if (sz > 0) {
                return s + "." + new String(signature, 0, sz);
            }
        } catch (java.lang.Exception exception) {
            // Ignore exception.
        }
        return null;
    }

    /**
     * Needs at least one entry, since index 0 is read unchecked. Amounts are folded left, so
     * entries a, b, c give new KredAmount(new KredAmount(a, b), c).
     */
    public static KredAmount sumAmounts(final ArrayList tokens) {
        KredAmount result = ((KredEntry) tokens.get(0)).kred.amount;
        for (int i = 1; i < tokens.size(); i++)
            result = new KredAmount(result, ((KredEntry) tokens.get(i)).kred.amount);
        return result;
    }

    public static ErrorCode putTokens(final ArrayList tokens, JSONObject object) {
        // Fewer than two entries is rejected before any signing.
        if (tokens.size() < 2)
            return ErrorCode.BAD_REQUEST;
        try {
            JSONArray array = new JSONArray();
            for (Object o : tokens) {
                KredEntry item = (KredEntry) o;
                long kredNumber = item.kred.id;
                String token = signedToken(item.key, item.token, kredNumber);
                // One entry that cannot be signed ends the loop, so object gets no kreds array.
                if (token == null)
                    return ErrorCode.NOT_AUTHORIZED_OPERATION;
                JSONObject tok = new JSONObject();
                tok.put("kredNumber", kredNumber);
                tok.put("token", token);
                array.put(tok);
            }
            object.put("kreds", array);
            return ErrorCode.SUCCESS;
        } catch (java.lang.Exception e) {
            return ErrorCode.LIBRARY_ERROR;
        }
    }

    public final void loadKreds(final RequestResultCallback callbackMethod) {
        // signToken gives null for a missing or stale token, and requestKreds then answers
        // NOT_AUTHORIZED_OPERATION without a network call.
        String signature = signToken(key, token);
        requestKreds(signature, callbackMethod);
    }

    public final void requestKreds(String kredToken, final RequestResultCallback callback) {

        if (kredToken == null) {
            callback.onResult(ErrorCode.NOT_AUTHORIZED_OPERATION, null);
            return;
        }

        // The POST carries an empty body; only the bearer header authorises it.
        HttpBody empty = HttpBody.create(new byte[]{});
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        requestBuilder.url(this.baseUrl + "kreds");
        requestBuilder.method("POST", empty);
        requestBuilder.header("Authorization", "Bearer " + kredToken);
        HttpRequest request = requestBuilder.build();
        new HttpCall(client, request).enqueue(new DispatchWrapper(this, callback, (byte) 11));
    }

    public final void requestAuthChallenge(final CryptoKey key, final String token, final RequestResultCallback callback) {

        byte[] publicKey = key.getPublicKey(true);
        if (publicKey == null) {
            callback.onResult(ErrorCode.INVALID_PUBLIC_KEY, null);
            return;
        }

        long timestamp = System.currentTimeMillis();
        // A fresh token is handed straight back with SUCCESS and no request is made.
        if (token != null && (lastAuthTime + 300000) >= timestamp) {
            callback.onResult(ErrorCode.SUCCESS, token);
            return;
        }

        // The public key bytes become part of the request path as a String.
        String keyStr = new String(publicKey);
        HttpBody empty = HttpBody.create(new byte[]{});
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url((new StringBuilder(this.baseUrl)).append("auth-challenge/").append(keyStr).toString());
        builder.method("POST", empty);
        HttpRequest request = builder.build();
        // timestamp is taken before the request is sent and handed to the callback.
        new HttpCall(client, request).enqueue(new AuthChallengeCallback(this, key, timestamp, callback));
    }

    public final void getKred(long kredNumber, String token, RequestResultCallback callback) {
        if (token == null) {
            // Without a caller token, one is signed from the stored token for this kredNumber.
            token = makeToken(kredNumber);
            if (token == null) {
                callback.onResult(ErrorCode.NOT_AUTHORIZED_OPERATION, null);
                return;
            }
        }

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url((new StringBuilder(this.baseUrl)).append("kreds/").append(kredNumber).toString());
        builder.header("Authorization", "Bearer " + token);
        HttpRequest request = builder.build();
        new HttpCall(client, request).enqueue(new ResponseHandler2(this, callback, (byte) 1));
    }

    public final String makeToken(long kredNumber) {
        return signedToken(key, token, kredNumber);
    }

    public final String signToken(final CryptoKey key, final String token) {
        try {
            final long timestamp = System.currentTimeMillis();
            // Same freshness test as requestAuthChallenge; the signature covers the token bytes
            // only and is returned as token.signature.
            if (token == null || (lastAuthTime + 300000) < timestamp) {
                return null;
            }
            byte[] tokenBytes = token.getBytes();
            final byte[] signature = new byte[128];
            final int sz = key.sign(tokenBytes, signature,true);
            if (sz > 0) {
                return token + "." + new String(signature, 0, sz);
            }
        } catch (java.lang.Exception exception) {
            // Ignorer l'exception
        }
        return null;
    }

    public final void validateKred(final CryptoKey key, final String token, long kredNumber, final KredAmount amounts, final RequestResultCallback callback) {
        long time = System.currentTimeMillis();
        if (token == null || (lastAuthTime + 300000) < time) {
            callback.onResult(ErrorCode.NOT_AUTHORIZED_OPERATION, null);
            return;
        }
        // Two signatures: the one over the kred fields goes in the body as kredSignature, and the
        // one over token and kredNumber is the bearer token.
        String signature = signKred(key, kredNumber, amounts);
        String authToken = signedToken(key, token, kredNumber);
        if (signature == null || authToken == null) {
            callback.onResult(ErrorCode.BAD_SIGNATURE, null);
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("kredSignature", signature);
            payload.put("amount", amounts.amount);
            payload.put("amountUnit", amounts.amountUnit);
            payload.put("noteClass", amounts.noteClass);
        } catch (java.lang.Exception e) {
            callback.onResult(ErrorCode.LIBRARY_ERROR, null);
            return;
        }
        // The body is the JSON text as bytes in the platform charset, sent with PUT to the kred's
        // validate path.
        HttpBody requestBody = HttpBody.create(payload.toString().getBytes());
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url((new StringBuilder(this.baseUrl)).append("kreds/").append(kredNumber).append("/validate").toString());
        builder.method("PUT", requestBody);
        builder.header("Authorization", "Bearer " + authToken);
        HttpRequest request = builder.build();
        new HttpCall(client, request).enqueue(new ResponseHandler2(this, callback, (byte) 0));
    }
}
