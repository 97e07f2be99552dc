package unnamed;

import android.app.Activity;

import java.util.UUID;

/**
 * The presenter of a screen that lists the contacts of one list: the screen closes when the list's
 * conversation is retried (CallbackDispatcher3 kind 4).
 */
public class ContactListService extends BaseCallActivityOwner {
    public final UUID listId;
    public final CallbackDispatcher3 conversationListener;

    public ContactListService(Activity activity, TwinmeContext twinmeContext, UUID listId) {
        super(activity, twinmeContext);
        this.listId = listId;
        this.conversationListener = new CallbackDispatcher3(this, (byte) 4);
    }
}
