package unnamed;

/**
 * Pairs a pending request's continuation with its result callback.
 */
public final class SlotPair extends PendingRequest {
    public final TwincodeInbound key;
    public final ResultCallback4 value;

    public SlotPair(TwincodeInbound continuation, ResultCallback4 result) {
        this.key = continuation;
        this.value = result;
    }
}
