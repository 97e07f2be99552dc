package unnamed;

/**
 * Hands the router's presenter a connection status (variant 1) or a failure (variant 0): a
 * successful status runs its steps again, anything else is reported as its error.
 */
public final class ErrorRunnable implements Runnable {
    public final EventRouter router;
    public final ErrorCode errorCode;
    public final byte variant;

    public ErrorRunnable(EventRouter router, ErrorCode errorCode, byte variant) {
        this.router = router;
        this.errorCode = errorCode;
        this.variant = variant;
    }

    @Override
    public void run() {
        if (variant == 1 && errorCode == ErrorCode.SUCCESS) {
            router.target.onOperation();
        } else {
            router.target.onError(0, errorCode, null);
        }
    }
}
