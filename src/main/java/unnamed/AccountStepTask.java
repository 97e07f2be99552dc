package unnamed;

/**
 * The answer of a step of the account's subscription service, on the screen's side: kind 0 the
 * subscription, kind 1 the push token. A failure is shown; a subscription goes to an observer that
 * follows it.
 */
public final class AccountStepTask implements Runnable {
    public final DeleteAccountTask owner;
    public final ErrorCode errorCode;
    public final Subscription2 subscription;
    public final byte kind;

    /** An observer that follows the account's subscription. */
    public interface SubscriptionObserver {
        void onSubscription(Subscription2 subscription);
    }

    public AccountStepTask(DeleteAccountTask owner, ErrorCode errorCode, Subscription2 subscription, byte kind) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.subscription = subscription;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object observer = owner.observer;
        if (errorCode != ErrorCode.SUCCESS) {
            if (observer instanceof ActivityCallback) {
                ((ActivityCallback) observer).showError(errorCode);
            }
        } else if (kind == 0 && observer instanceof SubscriptionObserver) {
            ((SubscriptionObserver) observer).onSubscription(subscription);
        }
    }
}
