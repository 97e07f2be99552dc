package unnamed;

/**
 * Delivers the stored error code to the task holder's purchase listener, which must be a
 * PurchaseListener or the cast throws.
 */
public final class DispatchRunnable2 implements Runnable {
    public final byte kind;

    public final LoadState taskHolder;

    public final ErrorCode errorCode;

    public DispatchRunnable2(LoadState taskHolder, ErrorCode errorCode, byte kind) {
        this.kind = kind;
        this.taskHolder = taskHolder;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ErrorCode errorCode = this.errorCode;
        LoadState taskHolder = this.taskHolder;
        // Both branches do the same, so any kind value reaches onError.
        switch (kind) {
            case 0:
                ((PurchaseListener) taskHolder.secondary).onError(errorCode);
                return;
            default:
                PurchaseListener errorSink = (PurchaseListener) taskHolder.secondary;
                errorSink.onError(errorCode);
                return;
        }
    }
}
