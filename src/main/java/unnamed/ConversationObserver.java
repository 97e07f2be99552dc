package unnamed;

import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * What a panel opened over the conversation works with: the screen, the panel and the layout that holds it; the mode says which panel.
 */
public final class ConversationObserver implements ObserverContract {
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
}
