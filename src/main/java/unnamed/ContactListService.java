package unnamed;

import android.app.Activity;

import java.util.UUID;

/**
 * The presenter of a screen that lists the contacts of one list: the screen closes when the list's
 * conversation is retried (ServiceEventListener kind 4).
 */
public class ContactListService extends BaseCallActivityOwner {
    public final UUID listId;
    public final ServiceEventListener conversationListener;

    public ContactListService(Activity activity, TwinmeContext twinmeContext, UUID listId) {
        super(activity, twinmeContext);
        this.listId = listId;
        this.conversationListener = new ServiceEventListener(this, (byte) 4);
    }
}
