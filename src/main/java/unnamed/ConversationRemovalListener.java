/*
 * Callback for an action view shown over an AbstractPreviewActivity, where the type byte chosen at
 * construction decides what each of the three choices does. Type 0 confirms sending on the first
 * choice only. Any other type confirms on both the first and second choices, and turns off high
 * quality for the first.
 */
package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;

public final class ConversationRemovalListener implements CallActionCallbacks {
    public final byte type;
    public final AbstractPreviewActivity activity;
    public final ChildView view;
    public final ViewGroup parent;

    public ConversationRemovalListener(AbstractPreviewActivity activity, ChildView view, ViewGroup parent, byte type) {
        this.type = type;
        this.activity = activity;
        this.view = view;
        this.parent = parent;
    }

    @Override
    public final void onFirst() {
        byte b = this.type;
        AbstractPreviewActivity abstractPreviewActivity = this.activity;
        ActionFrameView actionView = this.view;
        switch (b) {
            case 0:
                actionView.dismiss();
                abstractPreviewActivity.onSendConfirmed();
                return;
            default:
                actionView.dismiss();
                // The flag is cleared before onSendConfirmed runs, so that confirmation already
                // sees high quality switched off.
                abstractPreviewActivity.highQuality = false;
                abstractPreviewActivity.onSendConfirmed();
                return;
        }
    }

    @Override
    public final void onRemove(boolean removable) {
        byte b = this.type;
        TwinmeActivity twinmeActivity = this.activity;
        ChildView childView = this.view;
        ViewGroup viewGroup = this.parent;
        // Both branches do the same thing: they detach the view from the parent given at
        // construction, then restore the activity's status bar.
        switch (b) {
            case 0:
                viewGroup.removeView(childView);
                twinmeActivity.resetStatusBar();
                return;
            default:
                viewGroup.removeView(childView);
                twinmeActivity.resetStatusBar();
                return;
        }
    }

    @Override
    public final void onSecond() {
        byte b = this.type;
        ActionFrameView actionView = this.view;
        switch (b) {
            case 0:
                actionView.dismiss();
                return;
            default:
                actionView.dismiss();
                this.activity.onSendConfirmed();
                return;
        }
    }

    @Override
    public final void onThird() {
        byte b = this.type;
        ActionFrameView actionView = this.view;
        // The third choice only dismisses, whatever the type.
        switch (b) {
            case 0:
                actionView.dismiss();
                return;
            default:
                actionView.dismiss();
                return;
        }
    }
}
