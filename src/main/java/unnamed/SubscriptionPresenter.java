/*
 * Drives an in-app subscription as a chain of service calls, one per advance, tracked in two bit
 * sets. flags picks which operations run, and pendingSteps records for each step that its request
 * was sent and that its answer came. The order is a state fetch, then a feature subscription if
 * flags bit 0x4 is set, then a cancellation if bit 0x10 is set, and finishOperations runs once
 * every chosen step is answered.
 */
package unnamed;

import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;

public final class SubscriptionPresenter extends BaseService {

    public String transactionId;

    public String receiptToken;

    public String storeId;

    public int planId;
    public int pendingSteps;

    public byte flags;

    public InAppSubscriptionActivity activity;

    public SubscriptionPresenter(String name, EvrorenContext evrorenContext, TwinmeContext twinmeContext, ActivityCallback callback) {
        super(name, evrorenContext, twinmeContext, callback);
    }

    @Override
    public final void reset() {
        this.activity = null;

        super.reset();
    }

    @Override
    public final void advance() {
        if (!ready) {
            return;
        }

        // Each step sets its sent bit before issuing the request, so a repeated advance waits
        // instead of sending a second one; bit 0x2 must then be set by the answer before anything
        // else runs.
        if ((pendingSteps & 0x1) == 0) {

            pendingSteps |= 0x1;
            context.fetchState(new ResultHandler2(this, (byte) 0));
            return;
        }

        if ((pendingSteps & 0x2) == 0) {
            return;
        }

        if ((flags & 0x4) != 0) {
            if ((pendingSteps & 0x4) == 0) {
                pendingSteps |= 0x4;
                context.evroren.accountService.subscribeFeature(planId, storeId, receiptToken, transactionId, new ResultHandler2(this, (byte) 1));
                return;
            }
            if ((pendingSteps & 0x8) == 0) {
                return;
            }
        }
        if ((flags & 0x10) != 0) {
            if ((pendingSteps & 0x10) == 0) {
                pendingSteps |= 0x10;
                context.evroren.accountService.cancelFeature(receiptToken, new ResultHandler2(this, (byte) 2));
                return;
            }
            if ((pendingSteps & 0x20) == 0) {
                return;
            }
        }
        finishOperations();
    }

    @Override
    public final void onSuspend() {
        if (started) {
            // Requests sent but not answered are sent again later.
            if ((pendingSteps & 0x4) != 0 && (pendingSteps & 0x8) == 0) {
                pendingSteps &= ~0x4;
            }
            if ((pendingSteps & 0x10) != 0 && (pendingSteps & 0x20) == 0) {
                pendingSteps &= ~0x10;
            }
        }
        super.onSuspend();
    }

    /** The steps selected in flags whose answer has not come yet. */
    public final Steps steps = new Steps();

    public final class Steps {

        /**
         * True while any step chosen in flags still lacks its answer bit; for flags 0x14 with
         * pendingSteps holding 0x8 but not 0x20, the cancellation is still outstanding.
         */
        public boolean hasMore() {
            return ((flags & 0x4) != 0 && (pendingSteps & 0x8) == 0) || ((flags & 0x10) != 0 && (pendingSteps & 0x20) == 0);
        }
    }
}
