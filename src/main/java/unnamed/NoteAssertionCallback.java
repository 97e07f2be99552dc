/*
 * Two-step result handler for a SubscribeAction, chosen by the type byte. Type 0 takes a
 * SignedAssertion, packs its fields into JSON, encodes the UTF-8 bytes and submits them through
 * the key manager with a type 1 callback. Type 1 decodes the returned subscription identifier back
 * into a SignedAssertion, marks that note EXECUTED and passes the subscription on. Each failure
 * ends the chain with a null result.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class NoteAssertionCallback implements RequestResultCallback {
    public final byte type;
    public final SubscribeAction manager;

    public NoteAssertionCallback(SubscribeAction subscribeAction, byte b) {
        this.type = b;
        this.manager = subscribeAction;
    }

    @Override // unnamed.RequestResultCallback
    public final void onResult(ErrorCode errorCode, Object obj) {
        byte type = this.type;
        ErrorCode success = ErrorCode.SUCCESS;
        SubscribeAction subscribeAction = this.manager;
        switch (type) {
            case 0:
                SignedAssertion signedAssertion = (SignedAssertion) obj;
                // A failed or empty result is forwarded with its own error code and stops the
                // chain.
                if (errorCode != success || signedAssertion == null) {
                    subscribeAction.onResult(errorCode, null);
                    return;
                }
                KredAmount kredAmount = signedAssertion.amount;
                String encoded = null;
                try {
                    JSONObject json = new JSONObject();
                    json.put("signedAssertion", signedAssertion.signedAssertion);
                    json.put("kredNumber", signedAssertion.kredNumber);
                    json.put("amount", kredAmount.amount);
                    json.put("amountUnit", kredAmount.amountUnit);
                    json.put("noteClass", kredAmount.noteClass);
                    // Any exception while building or encoding leaves encoded null, which is
                    // reported as LIBRARY_ERROR.
                    encoded = FileUtils.encode(json.toString().getBytes(StandardCharsets.UTF_8));
                } catch (Exception unused) {
                }
                if (encoded != null) {
                    // The follow-up callback is type 1, bound to the same action, so the submit
                    // result comes back into the default branch.
                    subscribeAction.keyManager.submit(5, subscribeAction.requestHandler.id, "", encoded, new NoteAssertionCallback(subscribeAction, (byte) 1));
                    return;
                } else {
                    subscribeAction.onResult(ErrorCode.LIBRARY_ERROR, null);
                    return;
                }
            default:
                Subscription2 subscription = (Subscription2) obj;
                if (errorCode != success || subscription == null) {
                    subscribeAction.onResult(errorCode, null);
                    return;
                }
                String identifier = subscription.identifier;
                SignedAssertion parsedAssertion = null;
                try {
                    // The identifier is read back with the same five JSON fields that type 0
                    // writes. A null decode or any parse exception leaves parsedAssertion null.
                    byte[] bytes = FileUtils.decodeBase64(identifier);
                    if (bytes != null) {
                        JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                        long kredNumber = json.getLong("kredNumber");
                        long amount = json.getLong("amount");
                        long amountUnit = json.getLong("amountUnit");
                        long noteClass = json.getLong("noteClass");
                        String assertion = json.getString("signedAssertion");
                        parsedAssertion = new SignedAssertion(kredNumber, new KredAmount(amount, amountUnit, noteClass), assertion);
                    }
                } catch (Exception unused) {
                }
                if (parsedAssertion != null) {
                    // The note state is updated before the subscription is reported.
                    subscribeAction.connection.setNoteState(subscribeAction.subject, parsedAssertion.kredNumber, NoteState.EXECUTED);
                    subscribeAction.onResult(errorCode, subscription);
                    return;
                }
                // An unparseable identifier still reports the incoming code, which is SUCCESS at
                // this point, but with a null result.
                subscribeAction.onResult(errorCode, null);
                return;
        }
    }
}
