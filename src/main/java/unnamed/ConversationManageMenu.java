/*
 * Menu view for managing a conversation. It titles itself with the manage-conversation string. On
 * a selection it dismisses itself through its observer and opens a follow-up screen for the
 * conversation's contact or group. Position 0 opens the cleanup screen and every other position
 * opens the export screen. setObserver must run before any selection, because onItemSelected reads
 * the observer without a null check.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;

public final class ConversationManageMenu extends MenuIconView {

    public ConversationObserver observer;

    public ConversationManageMenu(Context context) {
        super(context);
    }

    @Override
    public ObserverContract getObserver() {
        return observer;
    }

    @Override
    public void initViews() {
        super.initViews();
        this.titleView.setText(this.getResources().getString(R.string.conversation_view_manage_conversation));
    }

    @Override
    public void onItemSelected(int position) {
        // The observer must be a ConversationObserver whose activity is a ConversationActivity;
        // otherwise the casts throw.
        ConversationObserver observer = this.observer;
        // Position 0 goes to the cleanup screen; any other position, not just 1, goes to export.
        if (position == 0) {
            ConversationObserver listener = observer;
            ((ConversationManageMenu) listener.menu).dismiss();
            ConversationActivity activity = listener.activity;
            UUID contactId = activity.contactId;
            // A contact id wins over a group id. When both are null nothing opens, although the
            // menu has already been dismissed.
            if (contactId != null) {
                activity.startActivityWithId(TypeCleanUpActivity.class, "org.evroren.device.android.twinme.ContactId", contactId);
            } else {
                UUID groupId = activity.groupId;
                if (groupId != null) {
                    activity.startActivityWithId(TypeCleanUpActivity.class, "org.evroren.device.android.twinme.GroupId", groupId);
                }
            }
        } else {
            ConversationObserver listener = observer;
            ((ConversationManageMenu) listener.menu).dismiss();
            ConversationActivity activity = listener.activity;
            UUID contactId = activity.contactId;
            // This makes the same contact-first, then group, choice as above and passes the id
            // under the matching extra key.
            if (contactId != null) {
                activity.startActivityWithId(ExportActivity.class, "org.evroren.device.android.twinme.ContactId", contactId);
            } else {
                UUID groupId = activity.groupId;
                if (groupId != null) {
                    activity.startActivityWithId(ExportActivity.class, "org.evroren.device.android.twinme.GroupId", groupId);
                }
            }
        }
    }

    public void setObserver(ConversationObserver observer) {
        this.observer = observer;
    }
}
