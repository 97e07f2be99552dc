package unnamed;

import android.view.View;

import org.evroren.twinme.ui.callActivity.CallConversationView;

/**
 * Clicks of the call chat: 0 the text field takes the focus, 1 the message is sent, 2 the chat is
 * closed.
 */
public final class ConversationClickListener implements View.OnClickListener {
    public final CallConversationView conversationView;
    public final byte kind;

    public ConversationClickListener(CallConversationView conversationView, byte kind) {
        this.conversationView = conversationView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                conversationView.editText.requestFocus();
                return;
            case 1:
                conversationView.sendMessage();
                return;
            default:
                conversationView.setVisibility(View.GONE);
        }
    }
}
