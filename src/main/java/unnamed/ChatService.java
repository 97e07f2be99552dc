/*
 * Builds the list of conversations held with the current space's contacts and groups, optionally
 * narrowed by a search key, and hands it to a ConnectionState view. runStateMachine walks through
 * fixed steps in order: it fetches spaces, finds the space's contacts, finds its groups, queries
 * conversations, then loads one queued item's descriptor. Each step sets a request bit in state
 * and returns until its completion bit is set. When the steps end, finishOperations hands off to
 * listConversations, which pairs each conversation with a stored descriptor and posts the result
 * to the view on the UI thread. A change of space clears the later steps so they run again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class ChatService extends ConnectionOwner {
    /**
     * The item whose descriptor is being loaded. nextItem takes it from pendingItems, and a new
     * space clears it.
     */
    public TypedId current;
    /**
     * The search key. Null means a plain listing of the space's conversations, and a new space
     * clears it.
     */
    public String key;
    /**
     * Step bits for runStateMachine, in pairs 1/2, 4/8, 16/32, 64/128 and 512/1024. The first bit
     * of a pair is set before the call, and the second is awaited before moving on.
     */
    public int state = 0;
    public final ArrayList pendingItems = new ArrayList();
    public final ArrayList conversations = new ArrayList();
    /**
     * onUpdateConversation takes only conversations whose id is in this set.
     */
    public final HashSet trackedIds = new HashSet();
    public long nextTime = Long.MAX_VALUE;
    public boolean stopped = false;
    public ConnectionState connectionState;
    public final ServiceListener listener;
    public final int limit;

    /**
     * The EventRouter is registered with the context at once, while the conversation-service
     * listener waits for onServicesReady.
     */
    public ChatService(EvrorenContext evrorenContext, TwinmeContext twinmeContext, int limit, ConnectionState connectionState) {
        super("ChatService", evrorenContext, twinmeContext, connectionState);
        this.connectionState = connectionState;
        EventRouter twinmeObserver = new EventRouter(this, (byte) 5);
        this.twinmeContextObserver = twinmeObserver;
        this.listener = new ServiceListener(this, (byte) 2);
        this.limit = limit;
        this.twinmeContext.addObserver(twinmeObserver);
    }

    public final void nextItem() {
        ArrayList arrayList = this.pendingItems;
        if (arrayList.isEmpty()) {
            // Setting both 512 and 1024 (0x600) tells runStateMachine that no descriptor load is
            // outstanding. Clearing them for a new current item lets that item load.
            this.state |= 0x600;
            finishOperations();
            return;
        }
        this.current = (TypedId) arrayList.remove(0);
        this.state &= ~0x600;
    }

    public final void onUpdateConversation(ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        if (this.trackedIds.contains(conversationEvent.getId())) {
            ArrayList arrayList = this.conversations;
            // A conversation is added only once even when updates repeat, but the view still gets
            // every update.
            if (!arrayList.contains(conversationEvent)) {
                arrayList.add(conversationEvent);
            }
            runOnUiThread(new SearchUpdateTask(this, cacheEntry, conversationEvent, (byte) 0));
        }
    }

    @Override
    public final void runStateMachine() {
        TwinmeContext twinmeContext = this.twinmeContext;
        // Nothing runs until the connection is ready. Each later call resumes at the first step
        // whose bits are not yet set.
        if (!this.ready) {
            return;
        }
        int i = this.state;
        if ((i & 1) == 0) {
            this.state = i | 1;
            twinmeContext.fetchSpaces(new ChatServiceCallback(this, (byte) 0));
            return;
        }
        if ((i & 2) == 0) {
            return;
        }
        if ((i & 4) == 0) {
            this.state = i | 4;
            ProtocolHelper filter;
            synchronized (twinmeContext) {
                filter = new ProtocolHelper(twinmeContext.currentSpace, (byte) 27);
            }
            twinmeContext.findContacts(filter, new ChatServiceCallback(this, (byte) 1));
            return;
        }
        if ((i & 8) == 0) {
            return;
        }
        if ((i & 16) == 0) {
            this.state = i | 16;
            twinmeContext.findGroups(new ItemFilter(this.space, (byte) 3), new ChatServiceCallback(this, (byte) 2));
            return;
        }
        if ((i & 32) == 0) {
            return;
        }
        if ((i & 64) == 0) {
            this.state = i | 64;
            String str = this.key;
            // Without a search key the query filters on the space; with a key, a filter built with
            // this service is used. limit is passed to the query in both cases.
            ProtocolHelper filter = str == null ? new ProtocolHelper(this.space, (byte) 27) : new ItemFilter2(this, this.space, (byte) 2);
            twinmeContext.executor.execute(new ContextQueryTask(twinmeContext, filter, this.limit, new ChatServiceCallback(this, (byte) 3), (byte) 1));
            return;
        }
        if ((i & 128) == 0) {
            return;
        }
        TypedId typedId = this.current;
        // With an item queued, its descriptor is loaded once and the machine waits for bit 1024.
        // With none queued, or once the load is done, the steps finish.
        if (typedId != null) {
            if ((i & 512) == 0) {
                this.state = i | 512;
                twinmeContext.loadDescriptor(typedId.id, typedId.type, new ChatServiceCallback(this, (byte) 4));
                return;
            } else if ((i & 1024) == 0) {
                return;
            }
        }
        finishOperations();
    }

    @Override
    public final void onError(int operationId, ErrorCode errorCode, String errorParameter) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.offline = true;
        } else {
            // A missing or expired item during the descriptor load (512) is skipped. It is marked
            // done and the next queued item is taken, so one lost item does not stop the rest.
            // Other errors go to the base class.
            if ((errorCode != ErrorCode.ITEM_NOT_FOUND && errorCode != ErrorCode.EXPIRED) || operationId != 512) {
                super.onError(operationId, errorCode, errorParameter);
                return;
            }
            this.state |= 1024;
            nextItem();
            runStateMachine();
        }
    }

    @Override
    public final void onSetCurrentSpace(Space space) {
        // A different space clears bits 4 to 128 (0xfc), so contacts, groups and conversations are
        // looked up again. The space-fetch bits and descriptor bits stay set. The same space only
        // refreshes the view.
        if (this.space != space) {
            this.key = null;
            this.space = space;
            this.state &= ~0xfc;
            this.trackedIds.clear();
            this.current = null;
        }
        notifyCurrentSpace(this.connectionState, space);
        runStateMachine();
    }

    @Override
    public final void onServicesReady() {
        super.onServicesReady();
        this.twinmeContext.evroren.conversationService.addServiceObserver(this.listener);
    }

    @Override
    public final void reset() {
        if (this.twinmeContext.isConnected()) {
            // The listener is removed only while connected. Clearing connectionState keeps
            // finishOperations and an already posted listing from reaching a view.
            this.twinmeContext.evroren.conversationService.removeServiceObserver(this.listener);
        }
        this.connectionState = null;
        super.reset();
    }

    /**
     * The steps are done: the conversations found are listed, on the context's executor.
     */
    @Override
    public void finishOperations() {
        super.finishOperations();
        if (this.connectionState != null) {
            execute(this::listConversations);
        }
    }

    /**
     * Keeps the contacts or groups of the current space.
     */
    public void keep(Object objects) {
        // A null argument counts as an empty list. An item is kept only when it is a Contact or
        // Group whose space id equals the current space's id, so other types, and items when no
        // space is set, are dropped.
        for (Object object : objects != null ? (List) objects : new ArrayList()) {
            Space owner = object instanceof Contact ? ((Contact) object).space : object instanceof Group ? ((Group) object).space : null;
            if (owner != null && this.space != null && owner.id.equals(this.space.id)) {
                this.members.add(object);
            }
        }
    }

    /**
     * Reads the last descriptor of each conversation of the space's contacts and groups; the view
     * then lists them with their names and avatars, or, for a search key, as the contacts and
     * groups found. All the space's conversations are those whose messages the search reads.
     */
    public void listConversations() {
        // A search or reload started since the steps were done: its own answer is listed instead.
        if ((this.state & 128) == 0) {
            return;
        }
        String key = this.key;
        HashMap<UUID, ContactChange> subjects = new HashMap<>();
        // Members are read from a copy and keyed by id, so for a duplicate id the last member
        // wins.
        for (Object member : new ArrayList(this.members)) {
            subjects.put(((ContactChange) member).getId(), (ContactChange) member);
        }
        LinkedHashMap<ConversationEvent, CacheEntry> found = new LinkedHashMap<>();
        ConversationStore store = this.twinmeContext.services.conversationService.database;
        for (Object item : new ArrayList(this.conversations)) {
            ConversationEvent conversation = (ConversationEvent) item;
            if (subjects.containsKey(conversation.getSubjectId())) {
                // The first descriptor the store returns for the conversation is kept, or null
                // when it returns none. The LinkedHashMap keeps conversations in their list order.
                ArrayList last = store.listDescriptors(conversation, null, 3, Long.MAX_VALUE, 1);
                found.put(conversation, last.isEmpty() ? null : (CacheEntry) last.get(0));
            }
        }
        if (key == null) {
            // super.conversations is the inherited list, not this class's conversations field read
            // above. It is replaced only for a plain listing, never for a search.
            super.conversations.clear();
            super.conversations.addAll(found.keySet());
        }
        runOnUiThread(() -> {
            ConnectionState view = this.connectionState;
            // Nor is it listed once the search has changed.
            if (view == null || view.activity == null || !Objects.equals(key, this.key)) {
                return;
            }
            for (ContactChange subject : subjects.values()) {
                BadgeAwareAvatar avatar = new BadgeAwareAvatar(view.activity.application, subject, null);
                (subject instanceof Group ? view.groupMap : view.contactMap).put(subject.getId(), avatar);
            }
            // Kind 1 handles a plain listing and kind 0 search results; only a search refreshes
            // the whole view afterwards.
            new ListUpdateRunnable(this, found, key == null ? (byte) 1 : (byte) 0).run();
            if (key != null) {
                view.refreshView();
            }
        });
    }

    /**
     * The current space changed: the view shows again what this service lists for it.
     */
    public void notifyCurrentSpace(ConnectionState view, Space space) {
        if (view != null) {
            runOnUiThread(view::refreshView);
        }
    }

    /**
     * The conversation of the contact, read by the engine's executor; the callback gets it on the
     * main thread, or not found while the contact has none.
     */
    public void getConversation(ContactChange contact, RequestResultCallback callback) {
        twinmeContext.executor.execute(() -> {
            ConversationEvent conversation = twinmeContext.evroren.conversationService.getConversation(contact);
            runOnUiThread(() -> callback.onResult(conversation != null ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, conversation));
        });
    }
}
