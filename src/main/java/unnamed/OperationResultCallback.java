/*
 * Callback that narrows a result to a KredTransaction and passes it to a DispatchCallback only
 * when the call succeeded with a non-null transaction. Otherwise it passes on the error code with
 * null. Both kinds behave the same.
 */
package unnamed;

public final class OperationResultCallback
    implements RequestResultCallback
{
    public final byte kind;
    public final DispatchCallback callback;

    public OperationResultCallback(DispatchCallback callback, byte kind) {
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * Second entry point with exactly the same effect as onResult.
     */
    public final void onComplete(ErrorCode errorCode, Object result) {
        onResult(errorCode, result);
    }

    /**
     * The cast runs before the error check, so even a failed call must supply null or a
     * KredTransaction.
     */
    @Override
    public final void onResult(ErrorCode errorCode, Object param) {
        ErrorCode success = ErrorCode.SUCCESS;
        KredTransaction transaction = (KredTransaction)param;
        switch(this.kind) {
            default:
                if (errorCode == success && transaction != null) {
                    callback.onResult(success, transaction);
                    return;
                }
                // Also reached on SUCCESS with a null transaction, in which case the callee
                // receives SUCCESS and null.
                callback.onResult(errorCode, null);
                return;
            case 0:
                if (errorCode == success && transaction != null) {
                    callback.onResult(success, transaction);
                    return;
                }
                callback.onResult(errorCode, null);
        }
    }
}
