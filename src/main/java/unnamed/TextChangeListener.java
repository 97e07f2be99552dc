package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Follows the conversation's editor (kind 8): the user types while there is text, and the send
 * button shows when a message can be posted.
 */
public final class TextChangeListener implements TextWatcher {
    public final GlobalLayoutDispatcher dispatcher;
    public final byte kind;

    public TextChangeListener(GlobalLayoutDispatcher dispatcher, byte kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        ConversationActivity activity = (ConversationActivity) dispatcher.target;
        activity.inputState.typing = text.length() > 0;
        if (activity.canPostMessage) {
            activity.updateSendButton();
        }
    }
}
