/*
 * Loads, page by page, the calls of one contact, group or call receiver, or, when no subject id is
 * given, the calls of every contact and group at once, and deletes calls. Each step is driven by
 * onOperation, which reads the bits of stateFlags to decide what to ask for next and returns until
 * the answer it waits for has set its bit. The onUpdateSubject overloads store the subject and
 * call onOperation again. Pages reach the listener through posted NotifyTask, BitmapDispatcher or
 * lambda tasks. The conversation listener registered along the way is removed in dispose.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The last calls of a contact, a group or a call receiver, loaded page by page for the call
 * history screen; calls are deleted from there too.
 */
public final class CallService2 extends BaseService {

    /**
     * The most calls read per request; a read returning fewer than this marks the history as fully
     * loaded.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Distinct bits of stateFlags: GET_SUBJECT is 1, GET_SUBJECT_DONE 4, FIND_CONVERSATION 16 and
     * LIST_CALLS 128. DELETE_CALL (1024) is only passed to newRequestId when a delete is asked
     * for.
     */
    private static final int GET_SUBJECT = 1;
    private static final int GET_SUBJECT_DONE = 1 << 2;
    private static final int FIND_CONVERSATION = 1 << 4;
    private static final int LIST_CALLS = 1 << 7;
    private static final int DELETE_CALL = 1 << 10;

    public final SpaceContentListener listener;
    public final SpaceContentListener spaceListener;
    public final UUID subjectId;
    public final SubjectType subjectType;
    public final HashMap<UUID, Object> subjects = new HashMap<>();
    public final HashSet<UUID> subjectIds = new HashSet<>();
    public final HashMap<UUID, Object> members = new HashMap<>();
    public final HashSet<Object> keys = new HashSet<>();
    public final HashMap<UUID, ConversationEvent> activeCalls = new HashMap<>();

    public ContactChange subject;
    public Space space;
    public ConversationEvent conversation;
    public UUID currentCallId;
    public volatile boolean allCallsLoaded;
    public ServiceEventListener conversationListener;
    public int stateFlags;
    public int workFlags;
    public int requestedFlags;
    public int activeFlags;
    public int flags;
    /**
     * The upper time bound of the next page; starting at Long.MAX_VALUE, the first page reads from
     * the newest call.
     */
    private long lastTimestamp = Long.MAX_VALUE;

    public CallService2(BaseCallActivity activity, TwinmeContext twinmeContext, SpaceContentListener listener, UUID subjectId, SubjectType subjectType) {
        super("CallService2", activity, twinmeContext, listener);

        this.listener = listener;
        this.spaceListener = listener;
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        // The router of kind 4 is both this service's context observer and registered with the
        // context.
        EventRouter handler = new EventRouter(this, (byte) 4);
        this.contextObserver = handler;
        this.twinmeContext.setObserver(handler);
    }

    /**
     * Asks for the next page of calls, older than the ones loaded; the page reaches the screen
     * through showProfiles.
     */
    @Override
    public void dispose() {
        // The listener exists only once onOperation or listAllCalls has registered it, so it is
        // removed only then.
        if (conversationListener != null) {
            twinmeContext.evroren.conversationService.removeListener(conversationListener);
        }
        super.dispose();
    }

    /** The conversation's events (ServiceEventListener) change the screen's views: they run on the main thread. */
    @Override
    public void execute(Runnable runnable) {
        post(runnable);
    }

    public final void loadMoreCalls() {
        if (allCallsLoaded) {
            // Once everything is loaded, an empty page of the same kind 0 is posted, so the screen
            // still gets an answer to each request.
            post(new NotifyTask(this, new ArrayList<CallDescriptor>(), (byte) 0));
            return;
        }
        // Clearing only the page bit makes the next onOperation skip the finished subject and
        // conversation steps and read one more page.
        stateFlags &= ~LIST_CALLS;
        onOperation();
    }

    public final void deleteCall(CallItem call) {
        // A row of the list is deleted through the descriptor it wraps.
        deleteCall(call.callData);
    }

    public final void updateFlags() {
        onOperation();
    }

    public final void deleteCall(CallDescriptor call) {
        long requestId = newRequestId(DELETE_CALL);
        twinmeContext.evroren.conversationService.deleteDescriptor(requestId, call.descriptorId);
    }

    /**
     * Forgets the subjects of one type before a new list of them is stored.
     */
    public final void clearSubjects(SubjectType type) {
        // The ids are gathered first and removed afterwards, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        ArrayList<UUID> removed = new ArrayList<>();
        for (UUID id : subjects.keySet()) {
            Object item = subjects.get(id);
            // A group subject is matched by its ContactInfo type, so each type clears only its own
            // kind of object.
            if ((type == SubjectType.CONTACT && item instanceof Contact)
                    || (type == SubjectType.CALL_RECEIVER && item instanceof CallReceiver)
                    || (type == SubjectType.GROUP && item instanceof ContactInfo)) {
                removed.add(id);
            }
        }
        for (UUID id : removed) {
            subjects.remove(id);
        }
    }

    public final void onGetContacts(Object observer, List contacts) {
        // Only answers addressed to this service's listener are taken; the list is copied before
        // it is posted.
        if (listener != null && observer == listener) {
            post(new NotifyTask(this, new ArrayList(contacts), (byte) 1));
        }
    }

    public final void onGetGroups(Object observer, List groups) {
        if (listener != null && observer == listener) {
            post(() -> listener.showGroups(groups));
        }
    }

    public final void onUpdateSubject(Contact contact) {
        // Setting GET_SUBJECT_DONE lets the onOperation call below move on to finding the
        // conversation.
        stateFlags |= GET_SUBJECT_DONE;
        subject = contact;
        if (listener != null) {
            android.graphics.Bitmap avatar = getImage(contact, 1);
            post(() -> listener.onBitmapLoaded(contact, avatar));
        }
        onOperation();
    }

    public final void onUpdateSubject(CallReceiver callReceiver) {
        stateFlags |= GET_SUBJECT_DONE;
        subject = callReceiver;
        if (listener != null) {
            post(new BitmapDispatcher(this, callReceiver, getImage(callReceiver, 1), (byte) 1));
        }
        onOperation();
    }

    public final void onUpdateSubject(ContactInfo group) {
        stateFlags |= GET_SUBJECT_DONE;
        subject = group;
        if (listener != null) {
            post(new BitmapDispatcher(this, group, getImage(group, 1), (byte) 0));
        }
        onOperation();
    }

    /**
     * The steps, each run once and marked in stateFlags: the subject, its conversation, then a page
     * of its calls each time loadMoreCalls clears the page bit.
     */
    @Override
    public final void onOperation() {
        // Nothing runs before the service is ready, and each step's bit is set before the step
        // runs, so a repeated call never repeats a step.
        if (!ready) {
            return;
        }
        // Without a subject id the calls tab is shown: every call at once, through listAllCalls.
        if (subjectId == null) {
            if ((stateFlags & LIST_CALLS) == 0) {
                stateFlags |= LIST_CALLS;
                listAllCalls();
            }
            return;
        }
        if ((stateFlags & GET_SUBJECT) == 0) {
            stateFlags |= GET_SUBJECT;
            // The subject is fetched by type: a group, a call receiver, or by default a contact.
            // The callback's kind (6, 5 or 4) selects the answer, and nothing further runs until
            // GET_SUBJECT_DONE is set.
            if (subjectType == SubjectType.GROUP) {
                twinmeContext.getGroup(subjectId, new ContactListCallback(this, (byte) 6));
            } else if (subjectType == SubjectType.CALL_RECEIVER) {
                twinmeContext.getCallReceiver(subjectId, new ContactListCallback(this, (byte) 5));
            } else {
                twinmeContext.getContact(subjectId, new ContactListCallback(this, (byte) 4));
            }
            return;
        }
        if ((stateFlags & GET_SUBJECT_DONE) == 0) {
            return;
        }
        if ((stateFlags & FIND_CONVERSATION) == 0) {
            stateFlags |= FIND_CONVERSATION;
            ConversationServiceImpl conversationService = twinmeContext.evroren.conversationService;
            // Registered once, because FIND_CONVERSATION is set just before; dispose removes it.
            conversationService.addListener(conversationListener = new ServiceEventListener(this, (byte) 2));
            // A subject that is a ContactInfo asked for as a contact is looked up directly in the
            // store; every other subject goes through findConversation.
            if (subject instanceof ContactInfo && subjectType == SubjectType.CONTACT) {
                conversation = conversationService.store.getConversation((ContactInfo) subject);
            } else {
                conversation = conversationService.findConversation(subject);
            }
        }
        // This runs again after each loadMoreCalls, which clears the bit; the page is read here
        // and posted as kind 0.
        if ((stateFlags & LIST_CALLS) == 0) {
            stateFlags |= LIST_CALLS;
            ArrayList<CallDescriptor> page = listCalls();
            post(new NotifyTask(this, page, (byte) 0));
        }
    }

    /**
     * The calls tab: the calls of every contact and group, newest first, each with whom it was and
     * its avatar; the tab gets them through onItems.
     */
    private void listAllCalls() {
        ConversationServiceImpl conversationService = twinmeContext.evroren.conversationService;
        // The calls that the reset deletes leave the tab (ServiceEventListener kind 2).
        if (conversationListener == null) {
            // Registered only if onOperation has not done so already, so at most one listener is
            // added.
            conversationListener = new ServiceEventListener(this, (byte) 2);
            conversationService.addListener(conversationListener);
        }
        ArrayList<ContactChange> peers = new ArrayList<>();
        // A single callback serves both searches and keeps only the ContactChange objects from
        // each list.
        RequestResultCallback collect = (errorCode, list) -> {
            if (list != null) {
                for (Object object : (List) list) {
                    if (object instanceof ContactChange) {
                        peers.add((ContactChange) object);
                    }
                }
            }
        };
        twinmeContext.findContacts(null, collect);
        twinmeContext.findGroups(null, collect);
        ArrayList<CallItem> calls = new ArrayList<>();
        for (ContactChange peer : peers) {
            // A peer is skipped when the conversation service is not opened or when the peer has
            // no conversation.
            ConversationEvent peerConversation = conversationService.opened ? conversationService.findConversation(peer) : null;
            if (peerConversation == null) {
                continue;
            }
            BadgeAwareAvatar subject = new BadgeAwareAvatar(((TwinmeActivity) activity).application, peer, getImage(peer, 1));
            subject.originator = new CallPeer(peer);
            // Reads up to PAGE_SIZE of the newest calls per peer, from Long.MAX_VALUE down; each
            // row shares the peer's avatar subject.
            for (Object descriptor : conversationService.store.listDescriptors(peerConversation, new DescriptorType[]{DescriptorType.CALL_DESCRIPTOR}, 3, Long.MAX_VALUE, PAGE_SIZE)) {
                if (descriptor instanceof CallDescriptor) {
                    calls.add(new CallItem(subject, (CallDescriptor) descriptor));
                }
            }
        }
        // Newest first across all peers: a call created at 2000 sorts before one created at 1500.
        calls.sort((first, second) -> Long.compare(second.callData.createdTime, first.callData.createdTime));
        // The tab loads in a single pass, so a later loadMoreCalls only posts an empty page.
        allCallsLoaded = true;
        if (listener != null) {
            post(() -> listener.onItems(calls));
        }
    }

    /**
     * A call's peer as the rows of the calls tab read it.
     */
    public static final class CallPeer implements Argument {
        public final ContactChange peer;

        public CallPeer(ContactChange peer) {
            this.peer = peer;
        }

        @Override
        public UUID getId() {
            return peer.getId();
        }

        @Override
        public String getName() {
            return peer.getName();
        }

        @Override
        public boolean isGroup() {
            return peer.isGroup();
        }

        @Override
        public boolean canBeShared() {
            // Only a contact (not a group) that knows its peer's twincode can be shared.
            return !peer.isGroup() && peer.getPeerTwincodeId() != null;
        }

        @Override
        public UUID peerTwincodeId() {
            return peer.getPeerTwincodeId();
        }

        @Override
        public ContactRef contactRef() {
            return peer.getPeerTwincodeOutbound();
        }

        /** The avatar's image id as a UUID (its number in the low bits), or null with none. */
        @Override
        public UUID getAvatarId() {
            ImageRowId avatar = peer.getAvatarId();
            // The image row's number fills the low 64 bits: id 42 gives
            // 00000000-0000-0000-0000-00000000002a.
            return avatar == null ? null : new UUID(0L, avatar.id);
        }
    }

    /**
     * Reads the next calls of the conversation, newest first; a short page means all are loaded.
     */
    private ArrayList<CallDescriptor> listCalls() {
        ArrayList<CallDescriptor> page = new ArrayList<>();
        ConversationServiceImpl conversationService = twinmeContext.evroren.conversationService;
        // With no conversation, or a conversation service not yet opened, an empty page is
        // returned and the history counts as fully loaded.
        if (conversation == null || !conversationService.opened) {
            allCallsLoaded = true;
            return page;
        }
        ArrayList descriptors = conversationService.store.listDescriptors(conversation, new DescriptorType[]{DescriptorType.CALL_DESCRIPTOR}, 3, lastTimestamp, PAGE_SIZE);
        // A null result or a short page ends loading: 100 results leave more to read, while 37
        // mark the end.
        if (descriptors == null || descriptors.size() < PAGE_SIZE) {
            allCallsLoaded = true;
        }
        if (descriptors != null) {
            for (Object item : descriptors) {
                Descriptor descriptor = (Descriptor) item;
                // The bound moves to the oldest timestamp of any descriptor read, call or not, so
                // the next page starts below this one.
                if (descriptor.timestamp < lastTimestamp) {
                    lastTimestamp = descriptor.timestamp;
                }
                if (descriptor instanceof CallDescriptor) {
                    page.add((CallDescriptor) descriptor);
                }
            }
        }
        return page;
    }

    /**
     * A removed object (a contact, a group or a call) is forgotten.
     */
    public void removeKey(UUID id) {
        // The same id is dropped from every map and set at once, under this service's lock.
        synchronized (this) {
            keys.remove(id);
            subjects.remove(id);
            subjectIds.remove(id);
            members.remove(id);
            activeCalls.remove(id);
        }
    }
}
