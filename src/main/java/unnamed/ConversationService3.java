package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The engine's conversation service: conversations and descriptors in the store, their operations sent through the scheduler.
 */
public class ConversationService3 {

    public final AbstractEvrorenImpl evroren;
    public final ConversationStore store;
    public final ConversationStore conversationStore;
    public final ConversationStore contactStore;
    public final ConversationStore conversations;
    public final ConversationStore database;
    public final ConversationStore descriptorStore;
    public final GroupContext groupContext;
    public final ScheduledExecutorService executor;
    public final RequestScheduler scheduler;
    public final RequestScheduler operationQueue;
    /** The store as the scheduler and the pairing read it: loaded conversations by row, their peer twincodes. */
    public final ConversationStore repository;
    public final ConversationStore twincodeSetter;
    /** The service hears its items' changes itself (onItemChanged). */
    public final ConversationService3 listener = this;

    /**
     * Guards pendingRequests: requests sent to a peer and waiting for its answer, by request id.
     */
    public final Object lock = new Object();
    public final HashMap<Object, Object> pendingRequests = new HashMap<>();
    public final CopyOnWriteArrayList<EventListenerAdapter> listeners = new CopyOnWriteArrayList<>();

    public volatile boolean opened;
    public volatile boolean ready;
    public volatile boolean isReady;
    public volatile boolean serviceOn;
    public volatile boolean enabled;
    public volatile boolean online;

    public ConversationService3(AbstractEvrorenImpl evroren, ConversationStore store, GroupStore groupStore, ScheduledExecutorService executor) {
        this.evroren = evroren;
        this.store = store;
        this.conversationStore = store;
        this.contactStore = store;
        this.conversations = store;
        this.database = store;
        this.descriptorStore = store;
        this.repository = store;
        this.twincodeSetter = store;
        this.executor = executor;
        this.scheduler = new RequestScheduler(evroren, this, groupStore, executor);
        this.operationQueue = this.scheduler;
        this.groupContext = new GroupContext(evroren, groupStore, this, executor, this.scheduler, this, null, evroren.messageService, evroren.twincodeService);
        this.storage = store;
        this.profiles = store;
        this.groupManager = this.groupContext;
        this.channels = groupStore;
    }

    public void addObserver(EventListenerAdapter observer) {
        this.listeners.addIfAbsent(observer);
    }

    public void removeObserver(EventListenerAdapter observer) {
        this.listeners.remove(observer);
    }

    public void addServiceObserver(EventListenerAdapter observer) {
        addObserver(observer);
    }

    public void removeServiceObserver(EventListenerAdapter observer) {
        removeObserver(observer);
    }

    public void addListener(EventListenerAdapter listener) {
        addObserver(listener);
    }

    public void removeListener(EventListenerAdapter listener) {
        removeObserver(listener);
    }

    /**
     * The store is open: the service starts and the operations kept from before are looked at.
     */
    public void onOpen() {
        this.opened = true;
        this.ready = true;
        this.isReady = true;
        this.serviceOn = true;
        this.enabled = true;
        this.scheduler.resolveDeferred();
    }

    /**
     * Online again: the queued operations are sent.
     */
    public void onOnline() {
        this.online = true;
        this.scheduler.rescheduleTimer();
    }

    public void onOffline() {
        this.online = false;
    }

    /**
     * A conversation with operations to send: sent at once when online, else when the connection
     * comes back.
     */
    public void processConversation(GroupMember2 conversation) {
        if (this.online) {
            executeOperation(conversation);
        } else {
            this.scheduler.scheduleDrain(conversation);
        }
    }

    /**
     * Sends the conversation's next ready operation, if any.
     */
    public void executeOperation(GroupMember2 conversation) {
        PendingOperation operation = this.scheduler.peekReady(conversation);
        if (operation != null) {
            new DeferredTask2(this, operation, conversation, (byte) 21).run();
        }
    }

    /**
     * Sends the operation over the open request; one that sends nothing (done, expired, not
     * supported by the peer, or not serializable) is finished at once.
     */
    public void sendOperation(IqEnvelope request, PendingOperation operation) {
        try {
            if (operation.onPreCheck(request) == ErrorCode.QUEUED) {
                request.writePackets();
                return;
            }
        } catch (SerializerException exception) {
            android.util.Log.e("ConversationService", "operation " + operation.type + " not sent", exception);
        }
        this.scheduler.finish(request, operation);
    }

    /**
     * Starts a request to the member's peer when none is under way; its operations are sent once
     * the request is open.
     */
    public void openConversation(GroupMember2 member) {
        IqEnvelope request;
        synchronized (member) {
            if (member.currentRequest != null || !member.canConnect()) {
                return;
            }
            request = new IqEnvelope(this, member, 2, 22);
            member.currentRequest = request;
            member.pendingRequest = request;
            member.request = request;
        }
        this.scheduler.registerRequest(request, request.state);
        openDataChannel(request);
    }

    /**
     * The request is over: its timer stops and its callback gets the result.
     */
    public void finishRequest(PendingRequest request, ResultCode resultCode) {
        if (request.timeoutFuture != null) {
            request.timeoutFuture.cancel(false);
            request.timeoutFuture = null;
        }
        if (request.callback instanceof OperationResultCallback) {
            ((OperationResultCallback) request.callback).onResult(resultCode == ResultCode.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.ITEM_NOT_FOUND, request.data);
        }
    }

    public ConversationEvent findConversation(ContactChange subject) {
        return this.store.findConversation(subject);
    }

    public ConversationEvent findConversationOf(ContactChange subject) {
        return findConversation(subject);
    }

    public Descriptor findDescriptor(DescriptorId descriptorId) {
        return this.store.findById(descriptorId);
    }

    /**
     * The conversation of the group, or null when the group has none loaded.
     */
    public org.evroren.evroren.ConversationService.GroupConversation getGroupConversation(UUID groupId) {
        ConversationEvent conversation = this.store.findConversation(groupId);
        return conversation != null && conversation.isGroup() ? new org.evroren.evroren.ConversationService.GroupConversation(conversation) : null;
    }

    public ConversationEvent getConversation(ContactChange subject) {
        return this.store.getConversation(subject);
    }

    /**
     * Records the conversation's status at the given time, then tells the observers.
     */
    public void setStatus(ConversationEvent conversation, long time, int status) {
        this.store.updateStatus(conversation, time, status);
    }

    /**
     * Copies the file into the conversation's storage as a new descriptor and queues its push to
     * the peer; the source is deleted afterwards when asked.
     */
    public void sendPendingItem(long requestId, ConversationEvent conversation, DescriptorType kind, Uri source, String name, boolean removeAfterSend, boolean allowCopy, boolean allowForward, long expireTimeout) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.createFileDescriptor(conversation, source, name, kind, allowCopy, allowForward, expireTimeout);
            if (descriptor == null) {
                return;
            }
            if (removeAfterSend && source.getPath() != null) {
                new java.io.File(source.getPath()).delete();
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onResume(requestId, conversation, descriptor);
            }
            GroupMember2 member = this.store.findMember(conversation);
            if (member != null) {
                processConversation(member);
            }
        });
    }

    /**
     * Changes the text of one of our messages here, then for the peer.
     */
    public void updateMessage(long requestId, DescriptorId descriptorId, String message) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.updateMessage(descriptorId, message);
            if (descriptor == null) {
                return;
            }
            GroupMember2 member = this.store.findMember(descriptor);
            if (member != null) {
                notifyChanged(descriptor, member);
                processConversation(member);
            }
        });
    }

    /**
     * Pushes an object to the peer without storing it (a typing action): it goes out with the
     * conversation's operations.
     */
    public void pushTransientObject(long requestId, ConversationEvent conversation, Object object) {
        this.executor.execute(() -> {
            GroupMember2 member = this.store.findMember(conversation);
            if (member != null) {
                this.scheduler.enqueue(member, new TransientObjectOperation(member, new TransientObject(object)));
            }
        });
    }

    /**
     * Deletes the descriptor here and queues the deletion for the peer.
     */
    public void deleteDescriptor(long requestId, DescriptorId descriptorId) {
        this.executor.execute(() -> {
            ConversationEvent conversation = this.store.deleteDescriptor(descriptorId);
            if (conversation != null) {
                DescriptorId[] ids = new DescriptorId[]{descriptorId};
                for (EventListenerAdapter listener : this.listeners) {
                    listener.onPlayback(requestId, conversation, ids);
                }
            }
        });
    }

    /**
     * A descriptor of the conversation changed: its listeners update it.
     */
    public void notifyChanged(Descriptor descriptor, GroupMember2 member) {
        ConversationEvent conversation = member.getConversation();
        for (EventListenerAdapter listener : this.listeners) {
            listener.onAbort(conversation, descriptor);
        }
    }

    /**
     * Answers the peer's request with an error code in place of a result.
     */
    public void sendErrorResponse(IqEnvelope envelope, ResultCode resultCode) {
        envelope.sendResponse(envelope.type, resultCode);
    }

    /**
     * The request of that id is over: it leaves the pending requests and its callback gets the result.
     */
    public void finishRequest(UUID requestId, ErrorCode errorCode) {
        Object request;
        synchronized (this.lock) {
            request = this.pendingRequests.remove(requestId);
        }
        if (request instanceof PendingRequest) {
            finishRequest((PendingRequest) request, ResultCode.fromErrorCode(errorCode));
        }
    }

    /**
     * The peer of a conversation outside any group is gone: nothing more is sent to it.
     */
    public void removeOrphan(GroupMember2 member) {
        this.scheduler.discard(member);
    }

    /**
     * The members the conversation's operations go to.
     */
    public java.util.ArrayList listMembers(ConversationEvent conversation, Object filter) {
        return this.store.listMembers(conversation);
    }

    /**
     * Stores each member's operation, then queues it for that member.
     */
    public void scheduleOperations(HashMap operations) {
        for (Object object : operations.entrySet()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) object;
            this.store.add((PendingOperation) entry.getValue());
            this.scheduler.dispatch((GroupMember2) entry.getKey(), (PendingOperation) entry.getValue(), true, 0L);
        }
    }

    /**
     * A request of the service failed.
     */
    public void onError(long requestId, ErrorCode errorCode, String parameter) {
        android.util.Log.e("ConversationService", "request " + requestId + " failed: " + errorCode + (parameter != null ? " " + parameter : ""));
    }

    /**
     * Records the descriptor as read now, then tells the listeners.
     */
    public void markDescriptorRead(long requestId, DescriptorId descriptorId) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.loadDescriptor(descriptorId);
            ConversationEvent conversation = descriptor == null ? null : this.store.loadConversation(descriptor.conversationId);
            if (conversation == null || descriptor.readTime > 0L) {
                return;
            }
            descriptor.readTime = System.currentTimeMillis();
            this.store.updateDescriptor(descriptor);
            for (EventListenerAdapter listener : this.listeners) {
                listener.onPause(requestId, conversation, descriptor);
            }
        });
    }

    /**
     * Sets one date of the descriptor (kind as ConversationStore.updateTimestamp), then its
     * listeners update it.
     */
    public void updateTimestamp(DescriptorId descriptorId, long timestamp, int kind) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.updateTimestamp(descriptorId, timestamp, kind);
            GroupMember2 member = descriptor == null ? null : this.store.findMember(descriptor);
            if (member != null) {
                notifyChanged(descriptor, member);
            }
        });
    }

    /**
     * The request failed: the listeners hear of the error.
     */
    public void reportError(long requestId, ErrorCode errorCode, String errorParameter) {
        for (EventListenerAdapter listener : this.listeners) {
            listener.onError(requestId, errorCode, errorParameter);
        }
    }

    /**
     * Copies a descriptor into the conversation as a new one of ours and queues its push to the peer.
     */
    public void forwardDescriptor(long requestId, ConversationEvent conversation, Descriptor descriptor, boolean allowCopy) {
        this.executor.execute(() -> {
            Descriptor copy = this.store.copyDescriptor(conversation, descriptor, allowCopy);
            if (copy == null) {
                return;
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onResume(requestId, conversation, copy);
            }
            GroupMember2 member = this.store.findMember(conversation);
            if (member != null) {
                processConversation(member);
            }
        });
    }

    /**
     * Stores a message of ours in the conversation and queues its push to the peer.
     */
    public void pushMessage(long requestId, ConversationEvent conversation, DescriptorId replyTo, String message, boolean allowCopy, long expireTimeout) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.createMessage(conversation, message, allowCopy, expireTimeout);
            if (descriptor == null) {
                return;
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onResume(requestId, conversation, descriptor);
            }
            GroupMember2 member = this.store.findMember(conversation);
            if (member != null) {
                PendingOperation operation = new ObjectOperation(member, (ObjectDescriptor) descriptor);
                this.store.add(operation);
                this.scheduler.dispatch(member, operation, true, 0L);
            }
        });
    }

    /** The store and the group parts under the names their callers use. */
    public final ConversationStore storage;
    public final ConversationStore profiles;
    public final GroupContext groupManager;
    public final GroupStore channels;
    /** The service that ends the operations of its handlers: this one. */
    public final ConversationService3 conversationService = this;

    /**
     * The request is over: its timer stops, it takes no more packets and the member may open the
     * next one for its operations left.
     */
    public void completeRequest(IqEnvelope request, ResultCode resultCode) {
        if (request.timeoutFuture != null) {
            request.timeoutFuture.cancel(false);
            request.timeoutFuture = null;
        }
        synchronized (request) {
            request.active = false;
        }
        GroupMember2 member = request.conversation;
        synchronized (member) {
            if (member.currentRequest == request) {
                member.currentRequest = null;
            }
        }
        if (resultCode == ResultCode.SUCCESS && member.hasPendingOperations) {
            processConversation(member);
        }
    }

    /**
     * The answer to the request came, or it failed: it leaves the pending requests and is
     * completed with the result.
     */
    public void onRequestFinished(IqEnvelope request, boolean timeout, Object response, ResultCode resultCode) {
        synchronized (this.lock) {
            this.pendingRequests.values().remove(request);
        }
        completeRequest(request, timeout ? ResultCode.TIMEOUT : resultCode);
    }

    /**
     * The request's answer did not come in time: a request still among the pending ones ends as
     * timed out.
     */
    public void process(IqEnvelope request) {
        boolean waiting;
        synchronized (this.lock) {
            waiting = this.pendingRequests.containsValue(request);
        }
        if (waiting) {
            onRequestFinished(request, true, null, ResultCode.TIMEOUT);
        }
    }

    /**
     * An operation of a handler ended: a failure is told to the listeners.
     */
    public void completeOperation(long requestId, ErrorCode errorCode) {
        if (errorCode != ErrorCode.SUCCESS) {
            reportError(requestId, errorCode, null);
        }
    }

    /**
     * Keeps the transaction's state with the request until its answer comes.
     */
    public void updatePendingState(PendingState pendingState, IqEnvelope request) {
        synchronized (this.lock) {
            this.pendingRequests.put(request.requestId, pendingState);
        }
    }

    public int newRequestId(IqEnvelope request) {
        return (int) request.newRequestId();
    }

    public Descriptor getDescriptor(DescriptorId descriptorId) {
        return this.store.findById(descriptorId);
    }

    public void setSelected(DescriptorId descriptorId, boolean selected) {
        this.store.setSelected(descriptorId, selected);
    }

    public java.util.Map listAnnotations(DescriptorId descriptorId) {
        return this.store.listAnnotations(descriptorId);
    }

    public void applyMembers(HashMap deliveries) {
        scheduleOperations(deliveries);
    }

    /**
     * The shared descriptor is stored and its deliveries queued: the listeners show it.
     */
    public void finishSave(long requestId, ConversationEvent conversation, ShareDescriptor share) {
        for (EventListenerAdapter listener : this.listeners) {
            listener.onResume(requestId, conversation, share);
        }
    }

    /**
     * Stores a shared object of the schema in the conversation and queues it for each member.
     */
    public void saveDescriptor(long requestId, ConversationEvent conversation, Object replyTo, UUID sendTo, UUID schemaId, BinaryOrText content, boolean active) {
        if (!this.ready) {
            return;
        }
        ShareDescriptor share = (ShareDescriptor) this.store.resolve(conversation, (id, sequenceId, creationDate)
                -> new ShareDescriptor(new DescriptorId(id, conversation.getTwincodeOutboundId(), sequenceId), creationDate, 0L, sendTo, schemaId, 0, active, content));
        if (share == null) {
            reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
            return;
        }
        HashMap deliveries = new HashMap();
        for (Object object : listMembers(conversation, null)) {
            deliveries.put(object, new MemberDelivery((GroupMember2) object, share, null));
        }
        applyMembers(deliveries);
        finishSave(requestId, conversation, share);
    }

    /**
     * We join the group of the invitation: the invitation is marked joined and the listeners
     * told; not found when the invitation or its group is gone.
     */
    public ErrorCode joinGroup(long requestId, DescriptorId invitationId, Object attributes) {
        Descriptor invitation = this.store.findById(invitationId);
        GroupMember2 member = invitation == null ? null : this.store.findMember(invitation);
        if (member == null || member.group == null) {
            return ErrorCode.ITEM_NOT_FOUND;
        }
        member.joined = true;
        member.modificationTimestamp = System.currentTimeMillis();
        for (EventListenerAdapter listener : this.listeners) {
            listener.onComplete(requestId, member.group, member.groupTwincodeOutboundId);
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * The invitation is accepted: it is marked read and its conversation's listeners update it.
     */
    public void acceptGroupInvitation(long requestId, DescriptorId invitationId) {
        markDescriptorRead(requestId, invitationId);
    }

    /**
     * Asks the peer of the twincode to end the binding (an invocation of the action).
     */
    public void unbind(Connection2 twincode, int options, String action, java.util.List attributes, ResultCallback4 callback) {
        this.evroren.twincodeOutboundService.invokeTwincode(twincode, options, action, attributes, callback);
    }

    /**
     * The conversation of the contact; made when it has none and create is set, else null.
     */
    public Conversation findConversation(Contact contact, boolean create) {
        ConversationEvent conversation = create ? this.store.getConversation(contact.getId()) : this.store.findConversation(contact.getId());
        return conversation instanceof Conversation ? (Conversation) conversation : null;
    }

    /**
     * The conversation's peer changed: its listeners see it bound to the peer's twincode.
     */
    public void notifyUpdated(ConversationEvent conversation) {
        GroupMember2 member = this.store.findMember(conversation);
        Connection2 peer = member == null ? null : member.current;
        for (EventListenerAdapter listener : this.listeners) {
            listener.onBind(conversation, peer);
        }
    }

    /**
     * Stores an invitation to the twincode in the conversation (sent to the member, when given) and
     * queues its push to the peer; the listeners hear of it under the request id.
     */
    public void sendInvitation(long requestId, ConversationEvent conversation, UUID sendTo, UUID twincodeId, UUID schemaId, BinaryOrText data, boolean copyAllowed) {
        this.executor.execute(() -> {
            Descriptor invitation = this.store.resolve(conversation, (id, sequenceId, creationDate) -> {
                InvitationDescriptor descriptor = new InvitationDescriptor(new DescriptorId(id, conversation.getTwincodeOutboundId(), sequenceId), creationDate, null, twincodeId, schemaId, data, copyAllowed);
                descriptor.sendTo = sendTo;
                return descriptor;
            });
            if (invitation == null) {
                reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onResume(requestId, conversation, invitation);
            }
            GroupMember2 member = this.store.findMember(conversation);
            if (member != null) {
                processConversation(member);
            }
        });
    }

    /**
     * Stores an invitation to the group (its twincode, our member twincode in it, its name) in the
     * contact's conversation and queues it for the contact as an invite-group packet, as a message
     * is queued; the listeners hear of it under the request id.
     */
    public void inviteGroup(long requestId, ConversationEvent conversation, UUID groupTwincodeId, UUID memberTwincodeId, String name) {
        this.executor.execute(() -> {
            Descriptor invitation = this.store.resolve(conversation, (id, sequenceId, creationDate) -> {
                ConversationItem2 item = new ConversationItem2(new DescriptorId(id, conversation.getTwincodeOutboundId(), sequenceId), groupTwincodeId,
                        memberTwincodeId, name, null, creationDate, creationDate, 0);
                item.contactId = groupTwincodeId;
                item.invitationId = memberTwincodeId;
                item.replyTo = name;
                return item;
            });
            if (invitation == null) {
                reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onResume(requestId, conversation, invitation);
            }
            GroupMember2 member = this.store.findMember(conversation);
            if (member != null) {
                GoCommand operation = new GoCommand(SyncOperation.INVITE_GROUP, member, (ConversationItem2) invitation);
                operation.resolvedRecord = (ConversationItem2) invitation;
                this.store.add(operation);
                this.scheduler.dispatch(member, operation, true, 0L);
            }
        });
    }

    /** A new id for a request of the service, unique in the engine. */
    public long newRequestId() {
        return this.evroren.requestCounter.incrementAndGet();
    }

    /**
     * Sends the packet to the server on the engine's connection; a packet not sent is a request
     * failed for its listeners.
     */
    public void send(BinaryPacketIQ iq) {
        if (iq.type == ConversationService.ON_SEND_INVITATION_TWINCODE_IQ) {
            sendInvitationTwincode((TwincodeKeyIQ) iq);
            return;
        }
        ServiceConfig connection = this.evroren.connection;
        try {
            if (connection != null && connection.send(iq.serialize(this.evroren.buffer))) {
                return;
            }
        } catch (CodecException exception) {
            reportError(iq.requestId, ErrorCode.LIBRARY_ERROR, null);
            return;
        }
        reportError(iq.requestId, ErrorCode.EVROREN_OFFLINE, null);
    }

    /**
     * An item of a conversation changed: the listeners of its conversation update it.
     */
    public void onItemChanged(Descriptor item) {
        GroupMember2 member = this.store.findMember(item);
        if (member != null) {
            notifyChanged(item, member);
        }
    }

    /**
     * Invokes the action on the peer's twincode through ours; the callback gets the result.
     */
    public void invoke(Connection2 twincode, Connection2 sender, Connection2 target, int options, String action, java.util.List attributes, ResultCallback4 callback) {
        this.evroren.twincodeOutboundService.invokeTwincode(twincode, sender, target, options, action, attributes, callback);
    }

    /**
     * The peers that the conversation talks with, as the engine keeps them: one for a contact's
     * conversation; only the one with peerId when it is given.
     */
    public static ArrayList<ConversationPeer> listConversations(Conversation conversation, UUID peerId) {
        ArrayList<ConversationPeer> peers = new ArrayList<>();
        UUID subjectId = conversation.getSubjectId();
        if (peerId == null || peerId.equals(subjectId)) {
            peers.add(new ConversationPeer(subjectId));
        }
        return peers;
    }

    /**
     * Descriptors changed in the peers' conversations: the listeners of each update it.
     */
    public void notifyUpdated(java.util.Map<ConversationPeer, DescriptorUpdate> updates) {
        for (DescriptorUpdate update : updates.values()) {
            ConversationEvent conversation = this.store.findConversation(update.peer.id);
            if (conversation != null) {
                for (EventListenerAdapter listener : this.listeners) {
                    listener.onAbort(conversation, update.descriptor);
                }
            }
        }
    }

    /**
     * The invitation twincode goes to the server through the engine's twincode service, which
     * makes a code for it: the listener waiting for the request gets the code.
     */
    private void sendInvitationTwincode(TwincodeKeyIQ iq) {
        org.evroren.evroren.TwincodeService twincodes = this.evroren.twincodeService;
        if (twincodes == null) {
            reportError(iq.requestId, ErrorCode.EVROREN_OFFLINE, null);
            return;
        }
        twincodes.invitationCode("invitation::create", iq.twincodeId.toString(), (errorCode, code) -> {
            Object pending;
            synchronized (this.pendingRequests) {
                pending = this.pendingRequests.remove(new UUID(0L, iq.requestId));
            }
            if (pending instanceof ContextPair) {
                ((ContextPair) pending).second.onResult(errorCode, code);
            }
        });
    }

    /** The engine's peer connections, through which a conversation opens its data channel to its peer. */
    public volatile org.evroren.evroren.PeerConnectionService peerConnectionService;

    /**
     * The conversations open their data channels through these peer connections, and accept the
     * ones that their peers open.
     */
    public void setPeerConnectionService(org.evroren.evroren.PeerConnectionService peers) {
        this.peerConnectionService = peers;
        peers.setIncomingDataHandler(this::onIncomingDataChannel);
    }

    /**
     * Opens the request's data channel to the member's peer twincode, from ours; once it is open
     * the request is ready and its operations go out on it.
     */
    public void openDataChannel(IqEnvelope request) {
        org.evroren.evroren.PeerConnectionService peers = this.peerConnectionService;
        Connection2 peer = request.conversation.getConnection();
        if (peers == null || peer == null) {
            completeRequest(request, ResultCode.CONNECTIVITY_ERROR);
            return;
        }
        peers.openDataChannel(peer.twincodeId, org.evroren.evroren.util.UuidUtils.parse(request.conversation.getSourceId()), (peerConnectionId, channel) -> bindDataChannel(request, channel));
    }

    /**
     * A peer opens a data channel from its twincode to ours: the conversation that they are the
     * twincodes of (a loaded one, else the contact's) accepts it as its request; a data channel of
     * no conversation is refused.
     */
    public void onIncomingDataChannel(UUID peerConnectionId, UUID twincodeId, UUID peerTwincodeId) {
        GroupMember2 member = null;
        synchronized (this.store.schema) {
            for (Object object : this.store.schema.objects.values()) {
                if (object instanceof GroupMember2 && ((GroupMember2) object).getConnection() != null
                        && peerTwincodeId.equals(((GroupMember2) object).getConnection().twincodeId) && twincodeId.toString().equals(((GroupMember2) object).getSourceId())) {
                    member = (GroupMember2) object;
                }
            }
        }
        // Else the conversation of the contact that the twincode is ours for, loaded now.
        if (member == null) {
            for (Object object : this.evroren.repositoryService.listObjects(ContactFactory.DESCRIPTOR.uuid)) {
                if (object instanceof Contact && twincodeId.equals(((Contact) object).getTwincodeOutboundId())) {
                    ConversationEvent conversation = this.store.getConversation((Contact) object);
                    member = conversation == null ? null : this.store.findMember(conversation);
                }
            }
        }
        if (member == null || member.getConnection() == null || !peerTwincodeId.equals(member.getConnection().twincodeId)) {
            this.peerConnectionService.terminate(peerConnectionId, TerminateReason.NOT_AUTHORIZED);
            return;
        }
        IqEnvelope request = new IqEnvelope(this, member, 2, 22);
        synchronized (member) {
            member.currentRequest = request;
            member.pendingRequest = request;
            member.request = request;
        }
        this.scheduler.registerRequest(request, request.state);
        this.peerConnectionService.acceptDataChannel(peerConnectionId, (id, channel) -> bindDataChannel(request, channel));
    }

    /**
     * The request's packets go on the channel: once it is open the request is ready, and what the
     * peer sends on it is read here.
     */
    public void bindDataChannel(IqEnvelope request, org.webrtc.DataChannel channel) {
        request.channel = channel;
        channel.registerObserver(new org.webrtc.DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
                if (channel.state() == org.webrtc.DataChannel.State.OPEN) {
                    executor.execute(() -> onDataChannelOpen(request));
                } else if (channel.state() == org.webrtc.DataChannel.State.CLOSED) {
                    executor.execute(() -> onDataChannelClosed(request));
                }
            }

            @Override
            public void onMessage(org.webrtc.DataChannel.Buffer buffer) {
                byte[] packet = new byte[buffer.data.remaining()];
                buffer.data.get(packet);
                executor.execute(() -> onDataChannelPacket(request, packet));
            }
        });
        if (channel.state() == org.webrtc.DataChannel.State.OPEN) {
            executor.execute(() -> onDataChannelOpen(request));
        }
    }

    /**
     * The request's data channel is open: the request is ready and the conversation's first
     * operation is sent.
     */
    public void onDataChannelOpen(IqEnvelope request) {
        if (request.state == 4) {
            return;
        }
        request.state = 4;
        PendingOperation operation = this.scheduler.registerRequest(request, 4);
        if (operation != null) {
            sendOperation(request, operation);
        }
    }

    /**
     * The request's data channel closed: the request ends, and its operations not answered yet go
     * again on the next request, which the scheduler starts.
     */
    public void onDataChannelClosed(IqEnvelope request) {
        GroupMember2 member = request.conversation;
        synchronized (member) {
            if (member.pendingRequest == request) {
                member.pendingRequest = null;
                member.request = null;
            }
        }
        completeRequest(request, ResultCode.DISCONNECTED);
        this.scheduler.release(request, true);
    }

    /** Reads a packet's IQ part: its header, the request id, the action and the version. */
    private static final ExtendedTypeSerializer IQ_HEADER = new ExtendedTypeSerializer(null, 0, IQBase.class, (byte) 1);

    /**
     * A packet of the peer on the request's data channel: after the frame mark, its IQ names its
     * action; a push-object is decoded and handled, others are not handled here.
     */
    public void onDataChannelPacket(IqEnvelope request, byte[] packet) {
        try {
            IQBase iq = (IQBase) IQ_HEADER.deserialize(request.codecContext, readPacket(packet));
            if ((iq.majorVersion == 2 && iq.minorVersion <= 22 && "push-object".equals(iq.action))
                    || (iq.majorVersion == 1 && iq.minorVersion <= 0 && "evroren:conversation:push-object".equals(iq.action))) {
                handlePushObject(request, (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(request.codecContext, readPacket(packet)));
            } else if ((iq.majorVersion == 2 && iq.minorVersion <= 22 && "on-push-object".equals(iq.action))
                    || (iq.majorVersion == 1 && iq.minorVersion <= 0 && "evroren:conversation:on-push-object".equals(iq.action))) {
                handleOnPushObject(request, (OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(request.codecContext, readPacket(packet)));
            } else {
                android.util.Log.w("ConversationService", "packet " + iq.action + " " + iq.majorVersion + "." + iq.minorVersion + " not handled");
            }
        } catch (RuntimeException exception) {
            android.util.Log.e("ConversationService", "packet of the peer not read", exception);
        }
    }

    private static ProtocolHelper readPacket(byte[] packet) {
        ProtocolHelper reader = new ProtocolHelper(new java.io.ByteArrayInputStream(packet));
        reader.readFully(0, PacketHeader.DEFAULT.length, new byte[PacketHeader.DEFAULT.length]);
        return reader;
    }

    /**
     * The peer pushed a message: a message not stored yet is kept in the conversation and the
     * listeners hear of it; the peer gets the time it was received.
     */
    public void handlePushObject(IqEnvelope envelope, PushObjectIQ iq) {
        ObjectDescriptor descriptor = iq.objectDescriptor;
        if (this.store.findById(descriptor.id) == null) {
            saveRecord(descriptor, envelope);
        }
        OnPushObjectIQ answer = new OnPushObjectIQ(iq.to, iq.from, iq.id, iq.requestId, iq.majorVersion, iq.minorVersion, System.currentTimeMillis());
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(64);
        ProtocolHelper writer = new ProtocolHelper(output);
        try {
            writer.writeRaw(0, 1, PacketHeader.DEFAULT);
            OnPushObjectIQ.SERIALIZER.serialize(envelope.serializerFactory, writer, answer);
        } catch (CodecException exception) {
            android.util.Log.e("ConversationService", "answer to push-object not sent", exception);
            return;
        }
        envelope.sendBytes(ObjectOperation.PACKET_TYPE, output.toByteArray());
        envelope.writePackets();
    }

    /**
     * The peer received our message: it is marked received at the peer's time, and the
     * conversation's next operation may go.
     */
    public void handleOnPushObject(IqEnvelope envelope, OnPushObjectIQ iq) {
        PendingOperation operation = this.scheduler.findEntry(envelope.member.identity, iq.requestId);
        if (operation instanceof ObjectOperation && ((ObjectOperation) operation).descriptor != null) {
            updateTimestamp(((ObjectOperation) operation).descriptor.id, envelope.toLocalTime(iq.receivedTimestamp), 2);
        }
        this.scheduler.finish(envelope, operation);
    }

    /**
     * Keeps a descriptor that the peer sent in the request's conversation, received now, and tells
     * the listeners that it was received.
     */
    public void saveRecord(Descriptor descriptor, IqEnvelope envelope) {
        ConversationEvent conversation = envelope.conversation.getConversation();
        Descriptor saved = this.store.savePeerDescriptor(conversation, descriptor, System.currentTimeMillis());
        if (saved == null) {
            return;
        }
        for (EventListenerAdapter listener : this.listeners) {
            listener.onPopDescriptor(0L, conversation, saved);
        }
    }
}
