/*
 * Drives a two-step split of a stored note into two new notes. One note holds the requested amount
 * and the other holds the rest, and each is owned by a freshly generated Ed25519 key.
 * onFirstSigned and onSecondSigned handle the server answers in turn: each retries through
 * requestKreds when the item is not found, then saves the returned note against its half of
 * tokenPair. After that, the first requests an auth challenge for the second key, and the second
 * sends the split request. Failures go through reportError, which may cancel the pending
 * transaction pair before the callback gets the code.
 */
package unnamed;

import android.util.Pair;

import org.json.JSONObject;
import org.evroren.evroren.crypto.CryptoKey;

public final class SplitAction extends KredClient {
    public final DatabaseProvider manager;
    public final KredTransaction service;
    public final NoteRecord splitInfo;
    public final KredAmount amount;
    /**
     * This is the remainder the second note holds; splitting a 100 note by 30 gives 70.
     */
    public final KredAmount amountKey;
    public final long accountId;
    /**
     * A new key is generated per split, so each resulting note has its own key pair.
     */
    public final CryptoKey firstKey;
    public final CryptoKey secondKey;
    public final OperationResultCallback callback;

    /**
     * These ids, tokens and the pending transaction pair feed the signing steps; they are not
     * assigned in this class and must be set before the callbacks run.
     */
    public long firstId;
    public long secondId;
    public String firstToken;
    public String secondToken;
    public Pair tokenPair;

    public SplitAction(DatabaseProvider manager, KredTransaction service, CryptoKey key, NoteRecord splitInfo, KredAmount amount, OperationResultCallback callback) {
        super(key);
        this.manager = manager;
        this.service = service;
        this.splitInfo = splitInfo;
        this.accountId = splitInfo.id;
        this.amount = amount;
        this.amountKey = splitInfo.amount.subtract(amount);
        this.firstKey = CryptoKey.create(KeyAlgorithm.ED25519);
        this.secondKey = CryptoKey.create(KeyAlgorithm.ED25519);
        this.callback = callback;
    }

    public final void reportError(ErrorCode errorCode) {
        Pair pair = this.tokenPair;
        // Success, offline, timeout, limit reached and not authorized leave the pending pair in
        // place, and every other code cancels it when a pair exists. The callback then receives
        // the code with a null result.
        if (pair != null && errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.EVROREN_OFFLINE && errorCode != ErrorCode.TIMEOUT_ERROR && errorCode != ErrorCode.LIMIT_REACHED && errorCode != ErrorCode.NOT_AUTHORIZED_OPERATION) {
            this.manager.cancelTransaction((KredTransaction) pair.first, (KredTransaction) pair.second);
        }
        this.callback.onResult(errorCode, null);
    }

    public final void onFirstSigned(ErrorCode errorCode, KredNote kredNote) {
        if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
            // When the item is not found, kreds are requested with the first key's signed token,
            // and the answer goes to a SplitTransactionCallback tagged 4.
            requestKreds(signToken(this.firstKey, this.firstToken), new SplitTransactionCallback(this, (byte) 4));
            return;
        }
        // A success that arrives without a note or without tokenPair falls through to reportError
        // with the success code.
        if (errorCode == ErrorCode.SUCCESS && kredNote != null && this.tokenPair != null) {
            ErrorCode result = this.manager.saveNote((KredTransaction) this.tokenPair.first, kredNote, this.firstKey);
            if (result == ErrorCode.SUCCESS) {
                // The second key's step starts only after the first note has been saved, so the
                // two halves are handled in order.
                requestAuthChallenge(this.secondKey, this.secondToken, new SplitTransactionCallback(this, (byte) 6));
                return;
            } else {
                reportError(result);
                return;
            }
        }
        reportError(errorCode);
    }

    public final void onSecondSigned(ErrorCode errorCode, KredNote kredNote) {
        if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
            requestKreds(signToken(this.secondKey, this.secondToken), new SplitTransactionCallback(this, (byte) 8));
            return;
        }
        // The same rule applies as in the first step: a missing note or pair reports the incoming
        // code.
        if (errorCode != ErrorCode.SUCCESS || kredNote == null || this.tokenPair == null) {
            reportError(errorCode);
            return;
        }
        ErrorCode result = this.manager.saveNote((KredTransaction) this.tokenPair.second, kredNote, this.secondKey);
        if (result == ErrorCode.SUCCESS) {
            NoteRecord noteRecord = this.splitInfo;
            long kredId = noteRecord.id;
            String firstTokenValue = this.firstToken;
            long firstIdValue = this.firstId;
            String secondTokenValue = this.secondToken;
            long secondIdValue = this.secondId;
            SplitTransactionCallback splitTransactionCallback = new SplitTransactionCallback(this, (byte) 10);
            String token = makeToken(kredId);
            CryptoKey cryptoKey = this.firstKey;
            String signedToken1 = KredClient.signedToken(cryptoKey, firstTokenValue, firstIdValue);
            CryptoKey cryptoKey2 = this.secondKey;
            String signedToken2 = KredClient.signedToken(cryptoKey2, secondTokenValue, secondIdValue);
            // A null token from makeToken or from either signature stops the split with
            // NOT_AUTHORIZED_OPERATION, and no request is sent.
            if (token == null || signedToken1 == null || signedToken2 == null) {
                splitTransactionCallback.onResult(ErrorCode.NOT_AUTHORIZED_OPERATION, null);
                return;
            }
            // Recomputed the same way as amountKey, so a 100 note split by 30 yields notes of 30
            // and 70.
            KredAmount remaining = noteRecord.amount.subtract(this.amount);
            KredNote first = new KredNote(firstIdValue, this.amount, null, null);
            KredNote second = new KredNote(secondIdValue, remaining, null, null);
            Pair pair = new Pair(first, second);
            // Each new note's id and amount is signed by that note's own key.
            String signKred = KredClient.signKred(cryptoKey, ((KredNote) pair.first).id, ((KredNote) pair.first).amount);
            String signKred2 = KredClient.signKred(cryptoKey2, ((KredNote) pair.second).id, ((KredNote) pair.second).amount);
            JSONObject json = new JSONObject();
            try {
                json.put("first", firstIdValue);
                json.put("firstToken", signedToken1);
                json.put("second", secondIdValue);
                json.put("secondToken", signedToken2);
                json.put("amount", this.amount.value);
                json.put("amountUnit", this.amount.unit);
                json.put("firstSignature", signKred);
                json.put("secondSignature", signKred2);
            } catch (Exception e) {
                // Any failure while building the body reports LIBRARY_ERROR, and nothing is sent.
                splitTransactionCallback.onResult(ErrorCode.LIBRARY_ERROR, null);
                return;
            }
            HttpBody body = HttpBody.create(json.toString().getBytes());
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
            // For kred id 42 the URL ends in kreds/42/split, and it is sent as a PUT with the JSON
            // body and the bearer token.
            requestBuilder.url(this.baseUrl + "kreds/" + kredId + "/split");
            requestBuilder.method("PUT", body);
            requestBuilder.header("Authorization", "Bearer " + token);
            // The asynchronous response is routed through a DispatchWrapper tagged 13 to the split
            // callback.
            new HttpCall(this.client, requestBuilder.build()).enqueue(new DispatchWrapper(this, splitTransactionCallback, (byte) 13));
        } else {
            reportError(result);
        }
    }

    @Override
    public final String toString() {
        return "SplitAction[" + this.splitInfo + "]";
    }
}
