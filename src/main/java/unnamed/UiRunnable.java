/*
 * Delivers a result on the UI thread by switching on type. Type 6 reports the error code to an
 * AuthenticatorExecutor as a GET_AUTHENTICATOR failure. Any other type passes the purchase record
 * to the callback held in a LoadState's secondary field.
 */
package unnamed;

/**
 * Result handed to the UI thread; `type` 6 reports an authenticator error, 14 a purchase found.
 */
public final class UiRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final byte type;

    public UiRunnable(Object target, Object argument, byte type) {
        this.target = target;
        this.argument = argument;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 6) {
            ((AuthenticatorExecutor) target).onError(AuthenticatorExecutor.GET_AUTHENTICATOR, (ErrorCode) argument, null);
        } else {
            LoadState helper = (LoadState) target;
            ((PurchaseCallback) helper.secondary).onPurchased((PurchaseRecord) argument);
        }
    }
}
