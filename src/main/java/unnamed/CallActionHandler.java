/*
 * Routes the callbacks of a call-screen overlay to the call activity and the CallController, with
 * the behavior picked by the action byte. Cancel and dismiss hide the overlay, and for actions
 * other than 0 and 1 they also unpause the call. Confirm hides the overlay and then, depending on
 * the action, confirms the call action, ends the call or pauses it. Closed removes the overlay
 * from the activity's layout and notifies the activity.
 */
package unnamed;

import org.evroren.twinme.ui.CallActivity;

public final class CallActionHandler implements CallActionCallbacks {
    /**
     * Actions 0 and 1 differ only in onConfirm. Any other value pauses the call on confirm, which
     * is why its cancel and dismiss paths set paused back to false.
     */
    public final byte action;
    public final CallController callController;
    public final ChildView overlayView;
    public final CallActivity activity;

    public CallActionHandler(CallActivity callActivity, ChildView overlayView, CallController callController, byte b) {
        this.action = b;
        this.activity = callActivity;
        this.overlayView = overlayView;
        this.callController = callController;
    }

    @Override
    public final void onCancel() {
        switch (this.action) {
            case 0:
                this.overlayView.dismiss();
                return;
            case 1:
                this.overlayView.dismiss();
                return;
            default:
                this.overlayView.dismiss();
                this.callController.setPaused(false);
                return;
        }
    }

    @Override
    public final void onDismiss() {
        switch (this.action) {
            case 0:
                this.overlayView.dismiss();
                return;
            case 1:
                this.overlayView.dismiss();
                return;
            default:
                this.overlayView.dismiss();
                this.callController.setPaused(false);
                return;
        }
    }

    @Override
    public final void onClosed(boolean z) {
        switch (this.action) {
            case 0:
                // Every action takes this same path, detaching the overlay view before telling the
                // activity.
                this.activity.contentLayout.removeView(this.overlayView);
                this.activity.onOverlayClosed();
                return;
            case 1:
                this.activity.contentLayout.removeView(this.overlayView);
                this.activity.onOverlayClosed();
                return;
            default:
                this.activity.contentLayout.removeView(this.overlayView);
                this.activity.onOverlayClosed();
                return;
        }
    }

    @Override
    public final void onConfirm() {
        switch (this.action) {
            case 0:
                this.overlayView.dismiss();
                this.callController.callActivity.confirmCallAction();
                return;
            case 1:
                this.overlayView.dismiss();
                // ended is set before terminateCall runs, so the flag is already true during
                // termination.
                this.callController.ended = true;
                this.callController.callActivity.terminateCall(1, 0, 0);
                return;
            default:
                this.overlayView.dismiss();
                this.callController.setPaused(true);
                this.activity.onCallPaused();
                return;
        }
    }
}
