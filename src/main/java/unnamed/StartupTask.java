package unnamed;

import android.content.Intent;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;

/**
 * A share launched from a conversation shortcut (kind 0): what is shared goes straight to the
 * conversation of the shortcut's contact, and the share screen closes.
 */
public final class StartupTask implements Runnable {
    public final ShareActivity activity;
    public final Intent intent;
    public final byte kind;

    public StartupTask(ShareActivity activity, Intent intent, byte kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The shortcut's id is the contact's id (see ClipboardHelper.createShortcut).
        String contactId = this.intent.getStringExtra("android.intent.extra.shortcut.ID");
        Intent conversation = new Intent(this.intent);
        conversation.removeExtra("android.intent.extra.shortcut.ID");
        conversation.setClass(this.activity, ConversationActivity.class);
        conversation.putExtra("org.evroren.device.android.twinme.ContactId", contactId);
        this.activity.runOnUiThread(() -> {
            this.activity.startActivity(conversation);
            this.activity.finish();
        });
    }
}
