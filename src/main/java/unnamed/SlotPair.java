/*
 * Pending request entry that pairs a TwincodeInbound with the RequestResultCallback to notify.
 * Both are fixed at construction.
 */
package unnamed;

public final class SlotPair extends PendingRequest {
    public final TwincodeInbound key;
    public final RequestResultCallback value;

    public SlotPair(TwincodeInbound continuation, RequestResultCallback result) {
        this.key = continuation;
        this.value = result;
    }
}
