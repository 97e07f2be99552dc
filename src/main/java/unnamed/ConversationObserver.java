package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * What a panel opened over the conversation works with: the screen, the panel and the layout that holds it; the mode says which panel.
 */
public final class ConversationObserver implements ObserverContract, CallActionCallbacks {
    public final ConversationActivity activity;
    public final View menu;
    public final ViewGroup layout;
    public final byte mode;

    public ConversationObserver(ConversationActivity activity, View menu, ViewGroup layout, byte mode) {
        this.activity = activity;
        this.menu = menu;
        this.layout = layout;
        this.mode = mode;
    }

    /**
     * The panel has slid down: it leaves the layout.
     */
    @Override
    public void onMenuClosed() {
        this.layout.removeView(this.menu);
    }

    /**
     * The reset panel (mode 7) is confirmed: it closes and the conversation is cleared.
     */
    @Override
    public void start() {
        if (this.mode == 7) {
            ((ActionFrameView) this.menu).dismiss();
            this.activity.getConversationService().deleteConversation();
        }
    }

    /**
     * The reset panel's second button, or a close by the overlay or the back key: it closes.
     */
    @Override
    public void onThird() {
        ((ActionFrameView) this.menu).dismiss();
    }

    /**
     * The confirm panel has closed: it leaves the layout and the bars take their colours again.
     */
    @Override
    public void onHide(boolean removable) {
        this.layout.removeView(this.menu);
        this.activity.resetStatusBar();
    }
}
