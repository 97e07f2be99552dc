/*
 * Delivers the outcome of a subscription request to the screen held in the presenter's activity
 * field, with the action byte deciding how a success is handled.
 */
package unnamed;

public final class SubscriptionResultRunnable implements Runnable {

    public final byte action;
    /**
     * Holds the presenter, not the screen; the screen is the presenter's own activity field, which
     * may be null.
     */
    public final SubscriptionPresenter activity;
    public final ErrorCode result;

    public SubscriptionResultRunnable(SubscriptionPresenter activity, ErrorCode result, byte action) {
        this.action = action;

        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // A null screen leaves nothing to update, so the result is dropped.
                if (this.activity.activity == null) {
                    break;
                }
                if (this.result == ErrorCode.SUCCESS) {
                    // Under action 0, success while steps.hasMore() is true marks the screen
                    // subscribed, saves and closes it; otherwise the result view is shown.
                    if (activity.steps.hasMore()) {
                        activity.activity.subscribed = true;
                        activity.activity.saveSubscription();
                        activity.activity.finish();
                    } else {
                        activity.activity.showSubscriptionResult();
                    }
                } else {
                    // Errors are handled the same way for every action: showError with an
                    // ExportTaskRunnable of kind 17.
                    activity.activity.showError(result, null, new ExportTaskRunnable(activity.activity, (byte) 17));
                }
                break;
            default:
                if (this.activity.activity == null) {
                    break;
                }
                if (this.result == ErrorCode.SUCCESS) {
                    activity.activity.showSubscriptionResult();
                } else {
                    activity.activity.showError(result, null, new ExportTaskRunnable(activity.activity, (byte) 17));
                }
        }
    }
}
