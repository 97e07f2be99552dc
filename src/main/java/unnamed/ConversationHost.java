package unnamed;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * Takes for a conversation screen the content that the keyboard commits into its text field.
 */
public final class ConversationHost implements KeyBoardInputCallbackListener {

    public final ConversationActivity activity;

    public ConversationHost(ConversationActivity activity) {
        this.activity = activity;
    }
}
