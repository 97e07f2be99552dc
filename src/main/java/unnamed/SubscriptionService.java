package unnamed;

import org.evroren.twinme.ui.subscription.SubscriptionInfoActivity;

/**
 * The steps of the subscription screen. Work 64 ends the plan of productId: state 0x40 once it is
 * asked, 0x80 once the account service answered.
 */
public final class SubscriptionService extends BaseService {
    public String productId;
    public int work;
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
                    advance();
                });
                return;
            }
            if ((this.state & 0x80) == 0) {
                return;
            }
        }
        finishOperations();
    }
}
