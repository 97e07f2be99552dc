package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.evroren.evroren.core.notification.NotificationServiceImpl;

/**
 * Looks up, from the context's executor, the conversations of the objects that a filter selects.
 * Mode 1: the conversations of the contacts and groups, at most limit of them, or with a search
 * the conversations whose contact's or group's name holds the search text; the callback gets the list.
 * Mode 0: the notifications that the engine holds about those objects, newest first, at most
 * limit of them; a callback that takes a list gets it in accept.
 */
public final class ContextQueryTask implements Runnable {

    public final TwinmeContext twinmeContext;
    public final ProtocolHelper filter;
    public final int limit;
    public final RequestResultCallback callback;
    public final byte mode;

    public ContextQueryTask(TwinmeContext twinmeContext, ProtocolHelper filter, int limit, RequestResultCallback callback, byte mode) {
        this.twinmeContext = twinmeContext;
        this.filter = filter;
        this.limit = limit;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (this.mode == 0) {
            this.twinmeContext.findObjects(this.filter, (errorCode, objects) -> {
                NotificationCenter center = this.twinmeContext.notificationCenter;
                List<NotificationServiceImpl.Entry> entries = center != null && center.notificationService != null ? center.notificationService.entries : new ArrayList<>();
                ArrayList notifications = new ArrayList();
                for (int i = entries.size() - 1; i >= 0 && notifications.size() < this.limit; i--) {
                    NotificationServiceImpl.Entry entry = entries.get(i);
                    if (objects != null && ((List) objects).contains(entry.subject)) {
                        int state = entry.acknowledged ? 1 : 0;
                        DatabaseObject notification = new DatabaseObject(null, entry.notificationId, entry.subject, null, entry.descriptorId, entry.type.ordinal(), state, state);
                        notification.creationDate = entry.creationDate;
                        notifications.add(notification);
                    }
                }
                if (this.callback instanceof ValueConsumer) {
                    ((ValueConsumer) this.callback).accept(notifications);
                } else {
                    this.callback.onResult(ErrorCode.SUCCESS, notifications);
                }
            });
            return;
        }
        // A search (ItemFilter2) is a filter of the conversations by their contacts' names; a group's
        // conversation, which is no Conversation, is found by its group's name, as kind 2 expects.
        boolean search = this.filter instanceof ItemFilter2;
        this.twinmeContext.findObjects(search ? new ProtocolHelper((Object) null, (byte) 27) : this.filter, (errorCode, objects) -> {
            if (errorCode != ErrorCode.SUCCESS || objects == null) {
                this.callback.onResult(errorCode, null);
                return;
            }
            ConversationServiceImpl conversationService = this.twinmeContext.services.conversationService;
            ArrayList conversations = new ArrayList();
            for (Object object : (List) objects) {
                if (conversations.size() >= this.limit) {
                    break;
                }
                if (object instanceof ContactChange) {
                    ConversationEvent conversation = conversationService.findConversation((ContactChange) object);
                    boolean found = !search || (conversation instanceof Conversation ? this.filter.accepts(conversation) : object instanceof Group
                            && BaseService.normalize(((Group) object).getName()).contains(((ConnectionOwner) ((ItemFilter2) this.filter).target).searchText));
                    if (conversation != null && found) {
                        conversations.add(conversation);
                    }
                }
            }
            this.callback.onResult(ErrorCode.SUCCESS, conversations);
        });
    }
}
