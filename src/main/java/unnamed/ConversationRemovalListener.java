package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.conversationActivity.AbstractPreviewActivity;

/**
 * type picks behavior per button; type 0 and other values differ only in onFirst and onSecond.
 */
public final class ConversationRemovalListener implements CallActionCallbacks {
    public final byte type;
    public final AbstractPreviewActivity activity;
    public final ChildView view;
    public final ViewGroup parent;

    public ConversationRemovalListener(AbstractPreviewActivity abstractPreviewActivity, ChildView view, ViewGroup viewGroup, byte b) {
        this.type = b;
        this.activity = abstractPreviewActivity;
        this.view = view;
        this.parent = viewGroup;
    }

    @Override
    public final void onFirst() {
        byte b = this.type;
        AbstractPreviewActivity abstractPreviewActivity = this.activity;
        ActionFrameView viewActionType = this.view;
        switch (b) {
            case 0:
                viewActionType.dismiss();
                abstractPreviewActivity.onSendConfirmed();
                return;
            // Non-zero type clears highQuality after dismissing and before sending, so the send
            // runs with it false.
            default:
                viewActionType.dismiss();
                abstractPreviewActivity.highQuality = false;
                abstractPreviewActivity.onSendConfirmed();
                return;
        }
    }

    @Override
    public final void onRemove(boolean z) {
        byte b = this.type;
        TwinmeActivity twinmeActivity = this.activity;
        ChildView childView = this.view;
        ViewGroup viewGroup = this.parent;
        switch (b) {
            case 0:
                // Detaches the view before resetting the status bar; both types do the same.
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
        ActionFrameView viewActionType = this.view;
        // For type 0 the second button only dismisses; other types dismiss and then send.
        switch (b) {
            case 0:
                viewActionType.dismiss();
                return;
            default:
                viewActionType.dismiss();
                this.activity.onSendConfirmed();
                return;
        }
    }

    @Override
    public final void onThird() {
        byte b = this.type;
        ActionFrameView viewActionType = this.view;
        // The third button only dismisses, whatever the type.
        switch (b) {
            case 0:
                viewActionType.dismiss();
                return;
            default:
                viewActionType.dismiss();
                return;
        }
    }
}
