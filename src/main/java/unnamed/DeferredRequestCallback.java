package unnamed;

/**
 * The answer to a step of a DeferredRequest: kind 0 the inbound check, 1 the outbound query, 2 the
 * certificate query, 3 the profile request.
 */
public final class DeferredRequestCallback implements RequestResultCallback {
    /**
     * The start and done bits of each step in the request's state, by kind.
     */
    private static final int[] START_BITS = {0x1, 0x10, 0x40, 0x1000};
    private static final int[] DONE_BITS = {0x2, 0x20, 0x80, 0x2000};

    public final DeferredRequest request;
    public final byte kind;

    public DeferredRequestCallback(DeferredRequest request, byte kind) {
        this.request = request;
        this.kind = kind;
    }

    /**
     * A success marks the step done and lets the request go on; an error goes to its handleError
     * under the step's start bit.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        if (errorCode != ErrorCode.SUCCESS) {
            request.handleError(START_BITS[kind], errorCode, null);
            return;
        }
        request.state |= DONE_BITS[kind];
        request.execute();
    }
}
