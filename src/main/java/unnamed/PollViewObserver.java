package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Closes the results of a poll shown over the conversation (kind 9): closing dismisses the view,
 * and once it is gone it leaves the layout and the bars take their colours again.
 */
public final class PollViewObserver implements CallActionCallbacks {
    public final ConversationActivity activity;
    public final ActionFrameView view;
    public final ViewGroup layout;
    public final byte kind;

    public PollViewObserver(ConversationActivity activity, ActionFrameView view, ViewGroup layout, byte kind) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        view.dismiss();
    }

    @Override
    public void onClose() {
        view.dismiss();
    }

    @Override
    public void dispatchFinish(boolean removable) {
        layout.removeView(view);
        activity.pollDialog = null;
        activity.resetStatusBar();
    }
}
