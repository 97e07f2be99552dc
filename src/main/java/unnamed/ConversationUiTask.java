package unnamed;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

/**
 * What the conversation service tells its screen on the UI thread, by mode: 0 posting is not allowed, 1 every queued file is sent, 6 the oldest item is loaded.
 */
public final class ConversationUiTask implements Runnable {
    public final ConversationActivityService service;
    public final byte mode;

    public ConversationUiTask(ConversationActivityService service, byte mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void run() {
        ConversationActivity activity = this.service.activity;
        // The screen may be gone by the time the task runs.
        if (activity == null) {
            return;
        }
        switch (this.mode) {
            case 0:
                activity.canPost = false;
                activity.showToast(activity.getString(R.string.conversation_view_group_not_allowed_post_message));
                break;
            default:
                activity.refreshItems();
                break;
        }
    }
}
