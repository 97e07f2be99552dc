/*
 * Handles a click in a conversation's shortcut menu. It reaches the menu view through
 * owner.viewHolder and takes the LoadState held as that view's observer. From the LoadState it
 * takes the tab (tertiary), the chosen conversation entry (resource) and the menu itself
 * (primary). Cases 0 and 1 act on the entry's contact, then close the menu.
 */
package unnamed;

import android.view.View;

/**
 * `type` picks the action: 0 opens the descriptor, 1 fetches it, anything else cancels.
 */
public final class ShortcutMenuClickListener implements View.OnClickListener {
    public final byte type;
    public final Logger2 owner;

    public ShortcutMenuClickListener(Logger2 obj, byte n) {
        type = n;
        owner = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // Each cast throws ClassCastException if the holder, its observer or the
                // LoadState's slots hold other types.
                LoadState taskHolder = (LoadState) ((ConversationShortcutMenuView) owner.viewHolder).observer;
                ConnectionState connectionState = (ConnectionState) taskHolder.tertiary;
                SuggestionEntry navigatable = (SuggestionEntry) taskHolder.resource;
                ContactChange contactChange = navigatable.contact.contact;
                BaseCallActivity activity = connectionState.activity;
                // A null activity skips opening, but the dialog is dismissed anyway.
                if (activity != null) {
                    activity.openDescriptor(contactChange);
                }
                ((ConversationShortcutMenuView) taskHolder.primary).dismiss();
                break;

            case 1:
                LoadState taskHolder1 = (LoadState) ((ConversationShortcutMenuView) owner.viewHolder).observer;
                ConnectionState connectionState1 = (ConnectionState) taskHolder1.tertiary;
                SuggestionEntry navigatable1 = (SuggestionEntry) taskHolder1.resource;
                // Fetches only while attached and with an activity. The dialog is dismissed in
                // every case.
                if (connectionState1.isAdded() && connectionState1.activity != null) {
                    // The callback gets the tab and the entry. The service's fetch then runs for
                    // the entry's contact.
                    FetchCallback f = new FetchCallback(
                            connectionState1,
                            navigatable1
                    );
                    connectionState1.service.fetch(navigatable1.contact.contact, f);
                }
                ((ConversationShortcutMenuView) taskHolder1.primary).dismiss();
                break;

            default:
                LoadState taskHolder2 = (LoadState) ((ConversationShortcutMenuView) owner.viewHolder).observer;
                // This case does not call dismiss. It calls cancel on the LoadState instead.
                taskHolder2.cancel();
                break;
        }
    }
}
