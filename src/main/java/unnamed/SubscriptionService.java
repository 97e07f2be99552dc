package unnamed;

import org.evroren.twinme.ui.subscription.SubscriptionInfoActivity;

/**
 * The steps of the subscription screen. Work 1 reads the account's subscription: state 1 once it
 * is asked, 2 once the account service answered. Work 64 ends the plan of productId: state 0x40
 * once it is asked, 0x80 once the account service answered; then the subscription is read again.
 */
public final class SubscriptionService extends BaseService {
    public String productId;
    public int work = 1;
    public int state;

    public SubscriptionService(TwinmeContext twinmeContext, SubscriptionInfoActivity activity) {
        super("SubscriptionService", activity, twinmeContext, activity);
    }

    @Override
    public final void advance() {
        if ((this.work & 64) != 0) {
            if ((this.state & 0x40) == 0) {
                this.state |= 0x40;
                this.context.evroren.accountService.cancelFeature(this.productId, (errorCode, result) -> {
                    this.state |= 0x80;
                    this.work = 1;
                    this.state &= ~3;
                    advance();
                });
                return;
            }
            if ((this.state & 0x80) == 0) {
                return;
            }
        }
        if ((this.work & 1) != 0) {
            if ((this.state & 1) == 0) {
                this.state |= 1;
                this.context.evroren.listController.fetchSubscription((errorCode, subscription) -> {
                    this.state |= 2;
                    // An account that holds no subscription shows none.
                    runOnUiThread(() -> {
                        if (this.activity != null) {
                            ((SubscriptionInfoActivity) this.activity).onSubscription(errorCode == ErrorCode.SUCCESS ? (Subscription2) subscription : null);
                        }
                    });
                    advance();
                });
                return;
            }
            if ((this.state & 2) == 0) {
                return;
            }
        }
        stopProgress();
        finishOperations();
    }
}
