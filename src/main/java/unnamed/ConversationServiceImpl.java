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
public class ConversationServiceImpl {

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
    public final ConversationServiceImpl listener = this;

    /**
     * Guards pendingRequests: requests sent to a peer and waiting for its answer, by request id.
     */
    public final Object lock = new Object();
    public final HashMap<Object, Object> pendingRequests = new HashMap<>();
    public final CopyOnWriteArrayList<EventListenerAdapter> listeners = new CopyOnWriteArrayList<>();
    /** The conversations of the descriptors that their senders deleted, while their rows stay shown. */
    private final java.util.Map<DescriptorId, ConversationEvent> deletedBySender = new java.util.concurrent.ConcurrentHashMap<>();

    public volatile boolean opened;
    public volatile boolean ready;
    public volatile boolean isReady;
    public volatile boolean serviceOn;
    public volatile boolean enabled;
    public volatile boolean online;

    public ConversationServiceImpl(AbstractEvrorenImpl evroren, ConversationStore store, GroupStore groupStore, ScheduledExecutorService executor) {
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
        this.groupService = this.groupContext;
        addHandler(PushCommandSchemas.serviceConfig, 1);
        addHandler(ConnectionItem.SERIALIZER, 1);
        addHandler(ConnectionSchemas.SCHEMA, 2);
        addHandler(AttributeSerializer.encoder, 3);
        addHandler(AttributeSerializer.decoder, 3);
        addHandler(SchemeIds.SCHEME_INFO, 4);
        addHandler(InvitationCodeDescriptor.SERIALIZER_V2, 5);
        addHandler(InvitationCodeDescriptor.SERIALIZER_V3, 5);
        addHandler(SchemaConstants.schemaBinding, 6);
        addHandler(KeyEvent2.KIND, 8);
        addHandler(FileSchemas.SCHEMA, 10);
        addHandler(SegmentData.SEGMENT_TYPE, 11);
        addHandler(UuidBoxEntry.TYPE, 12);
        addHandler(DescriptorSchemas.SCHEMA, 14);
        addHandler(ConfigSchemas.SCHEMA, 16);
        addHandler(TwincodeInvitation.SERIALIZER, 17);
        addHandler(InvitationSchemas.SCHEMA, 18);
        addHandler(ReceiptSchemas.SCHEMA, 21);
        addHandler(AnnotationsReplySchemas.SERVICE_ID, 23);
        addHandler(ConfigurationPacket.SERIALIZER, 24);
        addHandler(CallSchemas.SCHEMA, 25);
        addHandler(ServiceIds.SERVICE_ID, -1);
        addHandler(TwincodeRecord.SERIALIZER, 28);
        addHandler(UpdateAnnotationsIQ.TYPE_DESCRIPTOR, 22);
        addHandler(DescriptorUpdateIQ.SERIALIZER, 29);
        addHandler(SchemaIds.FIRST_SCHEMA_ID, -1);
        addHandler(SchemaIds.SECOND_SCHEMA_ID, -1);
        this.binaryHandlers.put(new UuidIntKey(PollRequest.TYPE.schemaVersion, PollRequest.TYPE.schemaId), android.util.Pair.create(PollRequest.TYPE, (envelope, iq) -> handlePushPoll(envelope, (CollectionRecord) iq)));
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
        this.messageService = this.evroren.messageService;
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
    public void processConversation(MemberConversation conversation) {
        if (this.online) {
            executeOperation(conversation);
        } else {
            this.scheduler.scheduleDrain(conversation);
        }
    }

    /**
     * Sends the conversation's next ready operation, if any.
     */
    public void executeOperation(MemberConversation conversation) {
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
    public void openConversation(MemberConversation member) {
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
            notifyDescriptorCreated(requestId, conversation, descriptor);
            for (MemberConversation member : recipients(conversation)) {
                PendingOperation operation = new FileOperation(member, (MediaDescriptor) descriptor);
                this.store.add(operation);
                this.scheduler.dispatch(member, operation, true, 0L);
            }
        });
    }

    /**
     * Stores a place of ours in the conversation (its position and the span of the map that shows
     * it) and queues its push to the peer, as a message is.
     */
    public void pushGeolocation(long requestId, ConversationEvent conversation, double latitude, double longitude, double altitude, double latitudeDelta,
                                double longitudeDelta, long expireTimeout) {
        this.executor.execute(() -> {
            Descriptor place = this.store.resolve(conversation, (id, sequenceId, creationDate) -> new GeolocationDescriptor(
                    new DescriptorId(id, conversation.getTwincodeOutboundId(), sequenceId), creationDate, expireTimeout, latitude, longitude, altitude, latitudeDelta, longitudeDelta, false));
            if (place == null) {
                reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            notifyDescriptorCreated(requestId, conversation, place);
            for (MemberConversation member : recipients(conversation)) {
                PendingOperation operation = new GeolocationPushAction(member, (GeolocationDescriptor) place);
                this.store.add(operation);
                this.scheduler.dispatch(member, operation, true, 0L);
            }
        });
    }

    /** A descriptor of ours was made in the conversation to go to its peer: the listeners show it and count it. */
    public void notifyDescriptorCreated(long requestId, ConversationEvent conversation, Descriptor descriptor) {
        for (EventListenerAdapter listener : this.listeners) {
            listener.onResume(requestId, conversation, descriptor);
            listener.onPushDescriptor(requestId, conversation, descriptor);
        }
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
            MemberConversation member = this.store.findMember(descriptor);
            if (member != null) {
                notifyChanged(descriptor, member);
                HashMap update = new HashMap();
                update.put(member, new UpdateDescriptorOperation(member, descriptor));
                scheduleOperations(update);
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
            MemberConversation member = this.store.findMember(conversation);
            if (member != null) {
                this.scheduler.enqueue(member, new TransientObjectOperation(member, new TransientObject(object)));
            }
        });
    }

    /**
     * Deletes the descriptor here and queues the deletion for the peer.
     */
    public void deleteDescriptor(long requestId, DescriptorId descriptorId) {
        deleteDescriptor(requestId, descriptorId, true);
    }

    /**
     * Deletes the descriptor here (one that its sender deleted is only dropped by the listeners);
     * when told, its peers hear of it as of a read mark: one of ours they delete too (PEER_DELETE),
     * one of theirs its sender sees deleted by us (DELETE).
     */
    public void deleteDescriptor(long requestId, DescriptorId descriptorId, boolean told) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.findById(descriptorId);
            ConversationEvent conversation = descriptor == null ? this.deletedBySender.remove(descriptorId) : this.store.deleteDescriptor(descriptorId);
            if (conversation != null) {
                DescriptorId[] ids = new DescriptorId[]{descriptorId};
                for (EventListenerAdapter listener : this.listeners) {
                    listener.onPlayback(requestId, conversation, ids);
                }
                boolean ours = descriptorId.twincodeOutboundId.equals(conversation.getTwincodeOutboundId());
                for (MemberConversation member : told && descriptor != null ? recipients(conversation) : new ArrayList<MemberConversation>()) {
                    if (ours || !conversation.isGroup() || member.isMember(descriptor.id.twincodeOutboundId)) {
                        PendingOperation operation = new DescriptorOperation(member, ours ? 3 : 2, descriptor.descriptorId, System.currentTimeMillis());
                        this.store.add(operation);
                        this.scheduler.dispatch(member, operation, true, 0L);
                    }
                }
            }
        });
    }

    /**
     * Clears the conversation: each of its descriptors, ours and the peer's, is deleted here, the
     * listeners drop them, and its peers are asked to clear their copy (a reset).
     */
    public void clearConversation(long requestId, ConversationEvent conversation) {
        this.executor.execute(() -> {
            ArrayList<DescriptorId> deleted = new ArrayList<>();
            ArrayList<Descriptor> cleared = new ArrayList<>();
            for (Object descriptor : this.store.listDescriptors(conversation, null, 3, Long.MAX_VALUE, Integer.MAX_VALUE)) {
                if (this.store.deleteDescriptor(((Descriptor) descriptor).descriptorId) != null) {
                    deleted.add(((Descriptor) descriptor).descriptorId);
                    cleared.add((Descriptor) descriptor);
                }
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onPlayback(requestId, conversation, deleted.toArray(new DescriptorId[0]));
            }
            resetConversation(cleared, false);
        });
    }

    /**
     * The peers clear the descriptors deleted here too: each conversation's peers get a reset below
     * the next sequence id of the last deleted of ours and of theirs, or, listed, one that lists
     * them, queued until they answer.
     */
    public void resetConversation(java.util.List<Descriptor> deleted, boolean listed) {
        this.executor.execute(() -> {
            HashMap<Long, long[]> minSequenceIds = new HashMap<>();
            HashMap<Long, ArrayList<DescriptorId>> items = new HashMap<>();
            for (Descriptor descriptor : deleted) {
                ConversationEvent conversation = this.store.loadConversation(descriptor.conversationId);
                long[] min = minSequenceIds.computeIfAbsent(descriptor.conversationId, id -> new long[2]);
                int side = conversation != null && descriptor.id.twincodeOutboundId.equals(conversation.getTwincodeOutboundId()) ? 0 : 1;
                min[side] = listed ? 0L : Math.max(min[side], descriptor.id.sequenceId + 1);
                items.computeIfAbsent(descriptor.conversationId, id -> new ArrayList<>()).add(descriptor.id);
            }
            for (java.util.Map.Entry<Long, long[]> entry : minSequenceIds.entrySet()) {
                ConversationEvent conversation = this.store.loadConversation(entry.getKey());
                for (MemberConversation member : conversation == null ? new ArrayList<MemberConversation>() : recipients(conversation)) {
                    PendingOperation operation = new ResetConversationOperation(member, entry.getValue()[0], entry.getValue()[1], listed ? items.get(entry.getKey()) : null);
                    this.store.add(operation);
                    this.scheduler.dispatch(member, operation, true, 0L);
                }
            }
        });
    }

    /**
     * A descriptor of the conversation changed: its listeners update it.
     */
    public void notifyChanged(Descriptor descriptor, MemberConversation member) {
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
    public void removeOrphan(MemberConversation member) {
        this.scheduler.discard(member);
    }

    /**
     * The members the conversation's operations go to, loaded when they were not yet.
     */
    public java.util.ArrayList listMembers(ConversationEvent conversation, Object filter) {
        return new ArrayList<>(recipients(conversation));
    }

    /**
     * Stores each member's operation, then queues it for that member.
     */
    public void scheduleOperations(HashMap operations) {
        for (Object object : operations.entrySet()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) object;
            this.store.add((PendingOperation) entry.getValue());
            this.scheduler.dispatch((MemberConversation) entry.getKey(), (PendingOperation) entry.getValue(), true, 0L);
        }
    }

    /**
     * A request of the service failed.
     */
    public void onError(long requestId, ErrorCode errorCode, String parameter) {
        android.util.Log.e("ConversationService", "request " + requestId + " failed: " + errorCode + (parameter != null ? " " + parameter : ""));
    }

    /**
     * Records the descriptor as read now, then tells the listeners and its sender.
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
            // Its sender hears of it: the READ time of an UpdateDescriptorTimestampIQ (in a group, only the sender).
            for (MemberConversation member : recipients(conversation)) {
                if (!conversation.isGroup() || member.isMember(descriptorId.twincodeOutboundId)) {
                    PendingOperation operation = new DescriptorOperation(member, 1, descriptor.descriptorId, descriptor.readTime);
                    this.store.add(operation);
                    this.scheduler.dispatch(member, operation, true, 0L);
                }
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
            MemberConversation member = descriptor == null ? null : this.store.findMember(descriptor);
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
            notifyDescriptorCreated(requestId, conversation, copy);
            // A forwarded message, file or place goes to the members as one of ours does.
            for (MemberConversation member : copy.getType() == ExportFile.OBJECT_DESCRIPTOR || copy instanceof MediaDescriptor || copy instanceof GeolocationDescriptor ? recipients(conversation) : new ArrayList<MemberConversation>()) {
                PendingOperation operation = copy instanceof MediaDescriptor ? new FileOperation(member, (MediaDescriptor) copy)
                        : copy instanceof GeolocationDescriptor ? new GeolocationPushAction(member, (GeolocationDescriptor) copy) : new ObjectOperation(member, (ObjectDescriptor) copy);
                this.store.add(operation);
                this.scheduler.dispatch(member, operation, true, 0L);
            }
        });
    }

    /**
     * Stores a message of ours in the conversation and queues its push to the peer.
     */
    public void pushMessage(long requestId, ConversationEvent conversation, DescriptorId replyTo, String message, boolean allowCopy, long expireTimeout) {
        this.executor.execute(() -> {
            Descriptor descriptor = this.store.createMessage(conversation, replyTo, message, allowCopy, expireTimeout);
            if (descriptor == null) {
                return;
            }
            notifyDescriptorCreated(requestId, conversation, descriptor);
            for (MemberConversation member : recipients(conversation)) {
                PendingOperation operation = new ObjectOperation(member, (ObjectDescriptor) descriptor);
                this.store.add(operation);
                this.scheduler.dispatch(member, operation, true, 0L);
            }
        });
    }

    /**
     * The members that our descriptors of the conversation go to: the contact's, or each member
     * of a group.
     */
    public java.util.List<MemberConversation> recipients(ConversationEvent conversation) {
        if (conversation instanceof GroupDescriptor) {
            return new ArrayList<>(((GroupDescriptor) conversation).getConversations().values());
        }
        MemberConversation member = this.store.findMember(conversation);
        return member == null ? new ArrayList<>() : java.util.Collections.singletonList(member);
    }

    /** The store and the group parts under the names their callers use. */
    public final ConversationStore storage;
    public final ConversationStore profiles;
    public final GroupContext groupManager;
    public final GroupStore channels;
    /** The service that ends the operations of its handlers: this one. */
    public final ConversationServiceImpl conversationService = this;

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
        MemberConversation member = request.conversation;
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
        notifyDescriptorCreated(requestId, conversation, share);
    }

    /**
     * Stores the twincode of the schema that we share (its invitation) in the conversation and
     * queues its push-twincode to each member.
     */
    public void saveDescriptor(long requestId, ConversationEvent conversation, Object replyTo, UUID twincodeId, UUID schemaId, BinaryOrText attributes, boolean copyAllowed) {
        if (!this.ready) {
            return;
        }
        ParticipantRecord share = (ParticipantRecord) this.store.resolve(conversation, (id, sequenceId, creationDate) -> new ParticipantRecord(new ObjectDescriptor(
                new DescriptorId(id, conversation.getTwincodeOutboundId(), sequenceId), 0L, conversation.getTwincodeOutboundId(), null, creationDate, 0, 0, 0, 0, 0, 0, 0), twincodeId, schemaId, copyAllowed));
        if (share == null) {
            reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
            return;
        }
        HashMap deliveries = new HashMap();
        for (Object object : recipients(conversation)) {
            deliveries.put(object, new PushTwincodeIQ((MemberConversation) object, share));
        }
        applyMembers(deliveries);
        notifyDescriptorCreated(requestId, conversation, share);
    }

    /**
     * We join the group of the invitation: once the group's twincode is read, the group is made
     * with a twincode of ours in it (the group's as its peer) named as the profile that we join with,
     * when one is given, the group's twincode is its member,
     * the invitation is marked joined with our twincode and its join-group goes to the contact who
     * sent it; the listeners hear that we joined. The group is kept in the space, when one is given.
     * Not found when the invitation or its contact is gone.
     */
    public ErrorCode joinGroup(long requestId, DescriptorId invitationId, Object space) {
        return joinGroup(requestId, invitationId, space, null);
    }

    public ErrorCode joinGroup(long requestId, DescriptorId invitationId, Object space, Profile profile) {
        Descriptor found = this.store.findById(invitationId);
        MemberConversation inviter = found instanceof GroupInvitationDescriptor ? this.store.findMember(found) : null;
        if (inviter == null) {
            return ErrorCode.ITEM_NOT_FOUND;
        }
        GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) found;
        this.evroren.twincodeOutboundService.getTwincode(invitation.groupTwincodeId, 0L, (errorCode, groupTwincode) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                reportError(requestId, errorCode, null);
                return;
            }
            ArrayList groupAttributes = new ArrayList();
            String identityName = profile != null ? profile.getName() : null;
            MiscUtils.writeName(identityName != null ? identityName : invitation.name, groupAttributes);
            ArrayList peer = new ArrayList();
            peer.add(new StringAttribute("pair::twincodeOutboundId", invitation.groupTwincodeId.toString()));
            this.evroren.twincodeFactoryService.createFactory(groupAttributes, peer, new ArrayList(), GroupFactory.DESCRIPTOR, (createError, group) -> {
                if (createError != ErrorCode.SUCCESS) {
                    reportError(requestId, createError, null);
                    return;
                }
                // The group keeps the invitation's name, and ours in it (as a group that we make).
                ((ContactInfo) group).name = invitation.name;
                ((ContactInfo) group).addProperties(new ListAttribute("properties", java.util.Collections.singletonList(new StringAttribute("identityName", identityName))));
                if (space instanceof Space) {
                    ((ContactInfo) group).setSpace((Space) space);
                    this.evroren.repositoryService.touchRepository((ContactInfo) group, (saveError, saved) -> { });
                }
                GroupDescriptor descriptor = (GroupDescriptor) this.store.getConversation((ContactInfo) group);
                this.channels.addMember(descriptor, (Connection2) groupTwincode);
                invitation.status = 2;
                invitation.replyToId = ((ContactInfo) group).getTwincodeOutboundId();
                invitation.joinedTwincodeId = invitation.replyToId;
                this.channels.save(invitation);
                PendingOperation operation = new JoinGroupOperation(inviter, invitation);
                this.store.add(operation);
                this.scheduler.dispatch(inviter, operation, true, 0L);
                for (EventListenerAdapter listener : this.listeners) {
                    listener.onStart(requestId, descriptor, invitation);
                    listener.onSubscribe(descriptor, invitation);
                }
            });
        });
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
    public void unbind(Connection2 twincode, int options, String action, java.util.List attributes, RequestResultCallback callback) {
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
        MemberConversation member = this.store.findMember(conversation);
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
            MemberConversation member = this.store.findMember(conversation);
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
                GroupInvitationDescriptor item = new GroupInvitationDescriptor(new DescriptorId(id, conversation.getTwincodeOutboundId(), sequenceId), groupTwincodeId,
                        memberTwincodeId, name, null, creationDate, creationDate, 0);
                item.contactId = groupTwincodeId;
                item.invitationId = memberTwincodeId;
                item.replyTo = name;
                // Sent, not answered yet.
                item.status = 1;
                return item;
            });
            if (invitation == null) {
                reportError(requestId, ErrorCode.NO_STORAGE_SPACE, null);
                return;
            }
            for (EventListenerAdapter listener : this.listeners) {
                listener.onResume(requestId, conversation, invitation);
            }
            MemberConversation member = this.store.findMember(conversation);
            if (member != null) {
                GoCommand operation = new GoCommand(SyncOperation.INVITE_GROUP, member, (GroupInvitationDescriptor) invitation);
                operation.resolvedRecord = (GroupInvitationDescriptor) invitation;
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
        MemberConversation member = this.store.findMember(item);
        if (member != null) {
            notifyChanged(item, member);
        }
    }

    /**
     * Invokes the action on the peer's twincode through ours; the callback gets the result.
     */
    public void invoke(Connection2 twincode, Connection2 sender, Connection2 target, int options, String action, java.util.List attributes, RequestResultCallback callback) {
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
            synchronized (this.lock) {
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
        peers.openDataChannel(peer.twincodeId, org.evroren.evroren.util.UuidUtils.parse(request.conversation.getSourceId()), (peerConnectionId, channel) -> {
            request.contextId = peerConnectionId;
            bindDataChannel(request, channel);
        });
    }

    /**
     * A peer opens a data channel from its twincode to ours: the conversation that they are the
     * twincodes of (a loaded one, else the contact's) accepts it as its request, a running account
     * migration one between the two devices' migration twincodes; a data channel of no conversation
     * is refused.
     */
    public void onIncomingDataChannel(UUID peerConnectionId, UUID twincodeId, UUID peerTwincodeId) {
        org.evroren.twinme.services.AccountMigrationService migration = org.evroren.twinme.services.AccountMigrationService.instance;
        if (migration != null && migration.acceptSession(peerConnectionId, twincodeId, peerTwincodeId)) {
            return;
        }
        MemberConversation member = null;
        synchronized (this.store.schema) {
            for (Object object : this.store.schema.objects.values()) {
                if (object instanceof MemberConversation && ((MemberConversation) object).getConnection() != null
                        && peerTwincodeId.equals(((MemberConversation) object).getConnection().twincodeId) && twincodeId.toString().equals(((MemberConversation) object).getSourceId())) {
                    member = (MemberConversation) object;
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
        request.contextId = peerConnectionId;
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
        MemberConversation member = request.conversation;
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

    /** The codecs of the IQs that a peer sends on a data channel, requests and results, by action. */
    private static final HashMap<String, BaseCodec> IQ_CODECS = new HashMap<>();

    static {
        IQ_CODECS.put("push-object", PushObjectIQ.SERIALIZER);
        IQ_CODECS.put("evroren:conversation:push-object", PushObjectIQ.SERIALIZER);
        IQ_CODECS.put("invite-group", InviteGroupIQ.SERIALIZER);
        IQ_CODECS.put("join-group", JoinGroupIQ.PROVIDER);
        IQ_CODECS.put("update-group-member", UpdateGroupMemberIQ.SERIALIZER);
        IQ_CODECS.put("leave-group", LeaveGroupIq.SERIALIZER);
        IQ_CODECS.put("revoke-invite-group", RevokeInviteGroupIQ.SERIALIZER);
        IQ_CODECS.put("reset-conversation", ResetConversationIQ.SERIALIZER);
        IQ_CODECS.put("evroren:conversation:reset-conversation", ResetConversationIQ.SERIALIZER);
        IQ_CODECS.put("push-file", PushFileRequest.TYPE);
        IQ_CODECS.put("push-file-chunk", PushFileChunkIQ.SERIALIZER);
        IQ_CODECS.put("push-twincode", PushTwincodeIQ2.PUSH_TWINCODE_TYPE);
        IQ_CODECS.put("push-geolocation", PushGeolocationIQ.SERIALIZER);
        IQ_CODECS.put("push-command", PushCommandIq.PUSH_COMMAND_TYPE);
        IQ_CODECS.put("update-descriptor-timestamp", UpdateDescriptorTimestampIQ.SERIALIZER);
        IQ_CODECS.put("push-transient-object", PushTransientObjectIQ.PROVIDER);
        IQ_CODECS.put("on-push-object", OnPushObjectIQ.SERIALIZER);
        IQ_CODECS.put("evroren:conversation:on-push-object", OnPushObjectIQ.SERIALIZER);
        IQ_CODECS.put("on-push-twincode", OnPushTwincodeIQ.SERIALIZER);
        IQ_CODECS.put("on-reset-conversation", OnResetConversationIQ.SERIALIZER);
        IQ_CODECS.put("evroren:conversation:on-reset-conversation", OnResetConversationIQ.SERIALIZER);
        IQ_CODECS.put("on-push-file", OnPushFileIQ.SERIALIZER);
        IQ_CODECS.put("on-push-file-chunk", PushFileChunkIQ.OnPushFileChunkIQ.PROVIDER);
        IQ_CODECS.put("on-push-geolocation", OnPushGeolocationIQ.PROVIDER);
        IQ_CODECS.put("on-push-command", OnPushCommandIQ.SERIALIZER);
        IQ_CODECS.put("on-invite-group", OnGroupIQ.SERIALIZER);
        IQ_CODECS.put("on-join-group", OnJoinGroupIQ.SERIALIZER);
        IQ_CODECS.put("on-update-group-member", OnGroupIQ.SERIALIZER);
        IQ_CODECS.put("on-leave-group", OnGroupIQ.SERIALIZER);
        IQ_CODECS.put("on-revoke-invite-group", OnGroupIQ.SERIALIZER);
        IQ_CODECS.put("on-update-descriptor-timestamp", OnUpdateDescriptorTimestampIQ.SERIALIZER);
    }

    /** The binary packets that a peer sends on a data channel, by schema and version: their codec and the MessageHandler of their kind. */
    private final HashMap<UuidIntKey, android.util.Pair<BaseCodec, IqHandler>> binaryHandlers = new HashMap<>();

    private void addHandler(BaseCodec codec, int kind) {
        this.binaryHandlers.put(new UuidIntKey(codec.schemaVersion, codec.schemaId), android.util.Pair.create(codec, new MessageHandler(this, (byte) kind)));
    }

    /**
     * A packet of the peer on the request's data channel: after the frame mark, its IQ names its
     * action, whose codec reads it whole (an error by its type), and the IqTask handles it; after
     * the binary mark, its schema picks its codec and its MessageHandler.
     */
    public void onDataChannelPacket(IqEnvelope request, byte[] packet) {
        try {
            if (packet.length > 0 && packet[0] == PacketHeader.BINARY[0]) {
                onBinaryPacket(request, readPacket(packet));
                return;
            }
            IQBase iq = (IQBase) IQ_HEADER.deserialize(request.codecContext, readPacket(packet));
            BaseCodec codec = iq.type == IqPacket2.TYPE_ERROR ? ErrorIq.SERIALIZER : IQ_CODECS.get(iq.action);
            IqPacket2 decoded = codec == null ? iq : (IqPacket2) (codec instanceof ItemSerializer ? codec.wrap(request.codecContext, readPacket(packet))
                    : codec.deserialize(request.codecContext, readPacket(packet)));
            new IqTask(this, request.contextId, request, request.contextId, nextIndex(request), decoded).run();
        } catch (RuntimeException exception) {
            android.util.Log.e("ConversationService", "packet of the peer not read", exception);
        }
    }

    /** A binary packet of a schema that has a handler is read and handled by a DataChannelTask, which reports a failure. */
    private void onBinaryPacket(IqEnvelope request, ProtocolHelper reader) {
        UUID schemaId = reader.readUUID();
        int schemaVersion = reader.readVarInt();
        android.util.Pair<BaseCodec, IqHandler> handler = this.binaryHandlers.get(new UuidIntKey(schemaVersion, schemaId));
        if (handler == null) {
            android.util.Log.w("ConversationService", "packet " + schemaId + " " + schemaVersion + " not handled");
            return;
        }
        new DataChannelTask(this, handler, request, (BinaryPacketIQ) handler.first.read(request.codecContext, reader), request.contextId).run();
        request.writePackets();
    }

    private static ProtocolHelper readPacket(byte[] packet) {
        ProtocolHelper reader = new ProtocolHelper(new java.io.ByteArrayInputStream(packet));
        reader.readFully(0, PacketHeader.DEFAULT.length, new byte[PacketHeader.DEFAULT.length]);
        return reader;
    }

    /** An IQ for the data channel: the frame mark, then the IQ as the serializer writes it. */
    public static byte[] encode(IqEnvelope envelope, BaseCodec serializer, Object iq) throws CodecException {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(1024);
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        serializer.serialize(envelope.serializerFactory, writer, iq);
        return output.toByteArray();
    }

    /** Sends the IQ on the request's data channel. */
    public void sendIq(IqEnvelope envelope, BaseCodec serializer, IqPacket2 iq) {
        try {
            envelope.sendBytes(ObjectOperation.PACKET_TYPE, encode(envelope, serializer, iq));
        } catch (CodecException exception) {
            android.util.Log.e("ConversationService", "IQ " + iq + " not sent", exception);
            return;
        }
        envelope.writePackets();
    }

    /** Answers a request of the member's peer (an error) on its current request. */
    public void sendResponse(MemberConversation member, ErrorIq iq) {
        IqEnvelope envelope = member.request;
        if (envelope != null) {
            sendIq(envelope, ErrorIq.SERIALIZER, iq);
        }
    }

    /** The next serial of the answers sent on the request. */
    public int nextIndex(IqEnvelope envelope) {
        synchronized (envelope) {
            return ++envelope.count;
        }
    }

    /**
     * The header of the answer to a request of the peer: back to the sender, the request's ids,
     * the action done ("on-" before its name) and its version.
     */
    private static PushIQ answerTo(IQBase iq) {
        int name = iq.action.lastIndexOf(':') + 1;
        return new PushIQ(iq.to, iq.from, iq.id, iq.requestId, iq.action.substring(0, name) + "on-" + iq.action.substring(name), iq.majorVersion, iq.minorVersion);
    }

    /** The packets of the data channels handled, by kind (43 requests, 44 results, 45 errors). */
    public final java.util.concurrent.atomic.AtomicLongArray packetCounts = new java.util.concurrent.atomic.AtomicLongArray(46);
    /** The service counts and reports the packets of its data channels itself. */
    public final ConversationServiceImpl statistics = this;
    public final ConversationServiceImpl logger = this;
    public final GroupContext groupService;

    /** Counts a packet of the kind handled on the peer connection. */
    public void record(int kind, UUID peerConnectionId) {
        this.packetCounts.incrementAndGet(kind);
    }

    /** A packet of a peer connection failed: the engine reports it. */
    public void error(ErrorOrigin origin, Exception exception, ValueEncoder2 report) {
        android.util.Log.e("ConversationService", "packet of the peer failed: " + origin, exception);
        this.evroren.dispatchFailure(origin, exception, report);
    }

    /**
     * The peer pushed a message: a message not stored yet is kept in the conversation and the
     * listeners hear of it; the peer gets the time it was received.
     */
    public void handlePushObject(IqEnvelope envelope, PushObjectIQ iq) {
        if (this.store.findById(iq.objectDescriptor.id) == null) {
            saveRecord(iq.objectDescriptor, envelope);
        }
        sendIq(envelope, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** The peer invites us to a group: the invitation is kept in the conversation, as a message. */
    public void handleInviteGroup(IqEnvelope envelope, InviteGroupIQ iq) {
        if (this.store.findById(iq.conversationItem.id) == null) {
            saveRecord(iq.conversationItem, envelope);
        }
        sendIq(envelope, OnGroupIQ.SERIALIZER, new OnGroupIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** The peer joined the group with our invitation: the listeners update it. */
    public void handleJoinGroup(IqEnvelope envelope, JoinGroupIQ iq) {
        if (iq.invitation != null) {
            for (EventListenerAdapter listener : this.listeners) {
                listener.onHeaders(envelope.member.getConversation(), iq.invitation);
            }
        }
        // The answer goes once the member takes part in the group.
        this.groupContext.join(iq.invitation, () -> sendIq(envelope, OnJoinGroupIQ.SERIALIZER, new OnJoinGroupIQ(answerTo(iq), System.currentTimeMillis())));
    }

    /** A member of the group has new permissions: the listeners update it. */
    public void handleUpdateGroupMember(IqEnvelope envelope, UpdateGroupMemberIQ iq) {
        MemberConversation member = findGroupMember(iq.groupId, iq.memberId);
        if (member != null) {
            member.permissions = iq.sequence;
            for (EventListenerAdapter listener : this.listeners) {
                listener.onUpdateMember(member, member.getConnection());
            }
        }
        sendIq(envelope, OnGroupIQ.SERIALIZER, new OnGroupIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** A member left the group: its conversation leaves the group, and the listeners hear of it. */
    public void handleLeaveGroup(IqEnvelope envelope, LeaveGroupIq iq) {
        GroupDescriptor group = this.groupContext.removeMember(iq.groupId, iq.memberId);
        if (group != null) {
            for (EventListenerAdapter listener : this.listeners) {
                this.executor.execute(new DelayedUpdateTask(listener, group, iq.memberId, (byte) 0));
            }
        }
        sendIq(envelope, OnGroupIQ.SERIALIZER, new OnGroupIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** The peer withdrew its invitation to a group: it leaves the conversation. */
    public void handleRevokeInviteGroup(IqEnvelope envelope, RevokeInviteGroupIQ iq) {
        deletePeerDescriptor(this.store.findById(iq.invitation.id));
        sendIq(envelope, OnGroupIQ.SERIALIZER, new OnGroupIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /**
     * The peer cleared the conversation: its descriptors before its smallest sequence left, ours
     * before the one it gives for us, and the items that it lists go here too.
     */
    public void handleResetConversation(IqEnvelope envelope, ResetConversationIQ iq) {
        ConversationEvent conversation = envelope.member.getConversation();
        Connection2 peer = envelope.member.getConnection();
        ArrayList<DescriptorId> deleted = this.store.deleteBefore(conversation, peer == null ? null : peer.twincodeId, iq.minSequenceId);
        deleted.addAll(this.store.deleteBefore(conversation, conversation.getTwincodeOutboundId(), iq.peerMinSequenceId));
        for (Object item : iq.pendingItems != null ? iq.pendingItems : java.util.Collections.emptyList()) {
            Descriptor listed = this.store.findById((DescriptorId) item);
            if (listed != null && listed.conversationId == this.store.conversationRow(conversation.getSubjectId()) && this.store.deleteDescriptor((DescriptorId) item) != null) {
                deleted.add((DescriptorId) item);
            }
        }
        if (!deleted.isEmpty()) {
            for (EventListenerAdapter listener : this.listeners) {
                listener.onPlayback(0L, conversation, deleted.toArray(new DescriptorId[0]));
            }
        }
        sendIq(envelope, OnResetConversationIQ.SERIALIZER, new OnResetConversationIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /**
     * The peer sends a file: its descriptor is kept with an empty copy in the conversation's
     * folder, which its chunks fill.
     */
    public void handlePushFile(IqEnvelope envelope, PushFileRequest iq) throws java.io.IOException {
        MediaDescriptor descriptor = iq.fileDescriptor;
        if (this.store.findById(descriptor.id) == null) {
            java.io.File folder = new java.io.File(new java.io.File(((AndroidCore) this.evroren).filesDir, "conversations"), descriptor.id.twincodeId.toString());
            // Kept with the extension of its name (its path), else of its type, as a sent file keeps its name: its type is found again from it.
            String extension = descriptor.extension != null ? descriptor.extension : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(descriptor.mimeType);
            if (extension != null) {
                extension = new java.io.File(extension).getName();
            }
            java.io.File file = new java.io.File(folder, descriptor.id.sequenceId + (extension != null ? "." + extension : ""));
            if (!folder.isDirectory() && !folder.mkdirs() || !file.createNewFile() && !file.isFile()) {
                throw new java.io.IOException("no file " + file);
            }
            descriptor.path = file.getPath();
            saveRecord(descriptor, envelope);
        }
        sendIq(envelope, OnPushFileIQ.SERIALIZER, new OnPushFileIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /**
     * A chunk of a file that the peer sends: it is written in its place in the copy, the
     * listeners see the file grow, and the peer hears where the next chunk starts.
     */
    public void handlePushFileChunk(IqEnvelope envelope, PushFileChunkIQ iq) throws java.io.IOException {
        Descriptor descriptor = this.store.findById(iq.descriptor);
        Connection2 peer = envelope.member.getConnection();
        if (!(descriptor instanceof MediaDescriptor) || peer == null || !peer.twincodeId.equals(descriptor.id.twincodeOutboundId)) {
            throw new java.io.IOException("no file " + iq.descriptor);
        }
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(((MediaDescriptor) descriptor).path, "rw")) {
            file.seek(iq.chunkStart);
            file.write(iq.chunk);
        }
        notifyChanged(this.store.findById(iq.descriptor), envelope.member);
        sendIq(envelope, PushFileChunkIQ.OnPushFileChunkIQ.PROVIDER,
                new PushFileChunkIQ.OnPushFileChunkIQ(answerTo(iq), System.currentTimeMillis(), iq.chunkStart + iq.chunk.length));
    }

    /** The peer shares a contact: it is kept in the conversation. */
    public void handlePushTwincode(IqEnvelope envelope, PushTwincodeIQ2 iq) {
        if (this.store.findById(iq.twincodeDescriptor.id) == null) {
            saveRecord(iq.twincodeDescriptor, envelope);
        }
        sendIq(envelope, OnPushTwincodeIQ.SERIALIZER, new OnPushTwincodeIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** The peer shares a place: it is kept in the conversation. */
    public void handlePushGeolocation(IqEnvelope envelope, PushGeolocationIQ iq) {
        if (this.store.findById(iq.geolocationDescriptor.id) == null) {
            saveRecord(iq.geolocationDescriptor, envelope);
        }
        sendIq(envelope, OnPushGeolocationIQ.PROVIDER, new OnPushGeolocationIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** The peer sends a poll: it is kept in the conversation, and the peer gets the time it was received. */
    public void handlePushPoll(IqEnvelope envelope, CollectionRecord iq) {
        if (this.store.findById(iq.poll.id) == null) {
            saveRecord(iq.poll, envelope);
        }
        envelope.send(33, new IdentifierFactory(SchemaConstants.schemaBinding, iq.requestId, nextIndex(envelope), System.currentTimeMillis()));
    }

    /** The peer sends a command, which is not kept: the listeners get it. */
    public void handlePushCommand(IqEnvelope envelope, PushCommandIq iq) {
        TransientObject command = new TransientObject(iq.commandDescriptor);
        for (EventListenerAdapter listener : this.listeners) {
            this.executor.execute(new TransientObjectRunnable(listener, envelope.member, command, (byte) 2));
        }
        sendIq(envelope, OnPushCommandIQ.SERIALIZER, new OnPushCommandIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /**
     * The peer sets a date of a descriptor (type 1 it read ours, 2 it deleted its copy of ours, 3
     * it deleted its own): the date is kept and the listeners update it; its own leaves here too,
     * its row kept marked deleted.
     */
    public void handleUpdateDescriptorTimestamp(IqEnvelope envelope, UpdateDescriptorTimestampIQ iq) {
        Descriptor descriptor = this.store.findById(iq.descriptorId);
        Connection2 peer = envelope.member.getConnection();
        if (descriptor != null && iq.timestampType == 3 && peer != null && peer.twincodeId.equals(descriptor.id.twincodeOutboundId)) {
            notifyChanged(this.store.updateTimestamp(descriptor.id, envelope.toLocalTime(iq.timestamp), 6), envelope.member);
            this.deletedBySender.put(descriptor.id, envelope.member.getConversation());
            deletePeerDescriptor(descriptor);
        } else if (descriptor != null && iq.timestampType != 3) {
            notifyChanged(this.store.updateTimestamp(descriptor.id, envelope.toLocalTime(iq.timestamp), iq.timestampType == 1 ? 3 : 5), envelope.member);
        }
        sendIq(envelope, OnUpdateDescriptorTimestampIQ.SERIALIZER, new OnUpdateDescriptorTimestampIQ(answerTo(iq), System.currentTimeMillis()));
    }

    /** The descriptor leaves its conversation, and the listeners drop it. */
    private void deletePeerDescriptor(Descriptor descriptor) {
        ConversationEvent conversation = descriptor == null ? null : this.store.deleteDescriptor(descriptor.id);
        if (conversation != null) {
            for (EventListenerAdapter listener : this.listeners) {
                listener.onPlayback(0L, conversation, new DescriptorId[]{descriptor.id});
            }
        }
    }

    /** The member of the group with that member twincode, when loaded. */
    private MemberConversation findGroupMember(UUID groupTwincodeId, UUID memberTwincodeId) {
        synchronized (this.store.schema) {
            for (Object object : this.store.schema.objects.values()) {
                if (object instanceof MemberConversation && memberTwincodeId.equals(((MemberConversation) object).memberTwincodeId)
                        && groupTwincodeId.equals(((MemberConversation) object).groupTwincodeOutboundId)) {
                    return (MemberConversation) object;
                }
            }
        }
        return null;
    }

    /**
     * The peer took one of our requests: a push is marked received at the peer's time, and the
     * conversation's next operation may go.
     */
    private void onAnswered(IqEnvelope envelope, long requestId, long receivedTimestamp, boolean push) {
        PendingOperation operation = this.scheduler.findEntry(envelope.member.identity, requestId);
        Descriptor descriptor = operation == null || !push ? null : envelope.findDescriptor(operation.sourceId);
        Descriptor received = descriptor == null ? null : this.store.updateTimestamp(descriptor.id, envelope.toLocalTime(receivedTimestamp), 2);
        if (received != null) {
            notifyChanged(received, envelope.member);
        }
        this.scheduler.finish(envelope, operation);
    }

    public void handleOnPushObject(IqEnvelope envelope, OnPushObjectIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, true);
    }

    public void handleOnPushTwincode(IqEnvelope envelope, OnPushTwincodeIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, true);
    }

    public void handleOnPushGeolocation(IqEnvelope envelope, OnPushGeolocationIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, true);
    }

    public void handleOnInviteGroup(IqEnvelope envelope, OnGroupIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, true);
    }

    public void handleOnPushCommand(IqEnvelope envelope, OnPushCommandIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, false);
    }

    public void handleOnJoinGroup(IqEnvelope envelope, OnJoinGroupIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, false);
    }

    public void handleOnResetConversation(IqEnvelope envelope, OnResetConversationIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, false);
    }

    public void handleOnUpdateDescriptorTimestamp(IqEnvelope envelope, OnUpdateDescriptorTimestampIQ iq) {
        onAnswered(envelope, iq.requestId, iq.receivedTimestamp, false);
    }

    /** The peer took the descriptor of our file: its content goes, from the start. */
    public void handleOnPushFile(IqEnvelope envelope, OnPushFileIQ iq) throws CodecException, java.io.IOException {
        PendingOperation operation = this.scheduler.findEntry(envelope.member.identity, iq.requestId);
        if (!(operation instanceof FileOperation) || !((FileOperation) operation).sendChunk(envelope, 0L)) {
            onAnswered(envelope, iq.requestId, iq.receivedTimestamp, true);
        }
    }

    /** The peer took a chunk of our file: the next one goes, or the file is received. */
    public void handleOnPushFileChunk(IqEnvelope envelope, PushFileChunkIQ.OnPushFileChunkIQ iq) throws CodecException, java.io.IOException {
        PendingOperation operation = this.scheduler.findEntry(envelope.member.identity, iq.requestId);
        if (!(operation instanceof FileOperation) || !((FileOperation) operation).sendChunk(envelope, iq.nextChunkStart)) {
            onAnswered(envelope, iq.requestId, iq.receivedTimestamp, true);
        }
    }

    /** The peer refused a descriptor: its new dates (refused, -1) are kept and the listeners update it. */
    public void updateDescriptor(Descriptor descriptor, MemberConversation member, ReactionType reactionType, long time) {
        this.store.save(descriptor);
        notifyChanged(descriptor, member);
    }

    /** A descriptor that the peer refused is sent no more: its dates are kept. */
    public void detachDescriptor(Descriptor descriptor, MemberConversation member) {
        this.store.save(descriptor);
    }

    /** The peer took the withdrawal of our invitation: the listeners update it. */
    public void notifyRevoked(long requestId, MemberConversation member, Descriptor descriptor) {
        notifyChanged(descriptor, member);
    }

    /** The kinds of descriptor that a peer may push to us as a record on the binary path. */
    public final java.util.Set<ExportFile> allowedTypes = java.util.EnumSet.of(ExportFile.TWINCODE_DESCRIPTOR);
    /** The keys of the peers' twincodes, which the members' key exchanges set; the engine's, once its store is open. */
    public volatile CryptoServiceImpl messageService;
    /** The service keeps the members of the binary path's packets and ends their operations itself. */
    public final ConversationServiceImpl memberStore = this;
    public final ConversationServiceImpl memberHandler = this;
    public final ConversationServiceImpl operationManager = this;

    /** The peer received (or read) one of our descriptors at its time: the date is kept and the listeners update it. */
    public void notifyStatus(Descriptor descriptor, MemberConversation member, ReactionType reactionType, long time) {
        Descriptor updated = this.store.updateTimestamp(descriptor.id, time, reactionType == ReactionType.READ ? 3 : 2);
        notifyChanged(updated != null ? updated : descriptor, member);
    }

    /** A descriptor of the member's conversation changed: its listeners update it. */
    public void notifyUpdate(long requestId, MemberConversation member, Descriptor descriptor) {
        notifyChanged(descriptor, member);
    }

    public void notifyUpdate(long requestId, ConversationEvent conversation, Descriptor descriptor) {
        for (EventListenerAdapter listener : this.listeners) {
            listener.onAbort(conversation, descriptor);
        }
    }

    /** Reads the twincode that a member names, checked against its signed attributes; the callback gets it. */
    public void sendMessage(UUID twincodeId, BinaryOrText attributes, int version, byte[] payload, BarcodeFormat mode, RequestResultCallback callback) {
        this.evroren.twincodeOutboundService.fetchWithAttributes(twincodeId, attributes, version, payload, mode, callback);
    }

    /** The peer invites us to a group on the binary path: the invitation is kept, as invite-group keeps it; gives when. */
    public long applyConfiguration(MemberConversation member, GroupInvitationDescriptor invitation) {
        if (this.store.findById(invitation.id) == null && member.request != null) {
            saveRecord(invitation, member.request);
        }
        return System.currentTimeMillis();
    }

    /** The member speaks for the contact of that twincode. */
    public void attachContact(MemberConversation member, UUID contactId) {
        member.memberTwincodeId = contactId;
    }

    /** The member's twincode and its peer's changed: the listeners update the member. */
    public void update(MemberConversation member, UUID twincodeId, UUID peerTwincodeId, long sequence) {
        member.memberTwincodeId = peerTwincodeId;
        member.modificationTimestamp = sequence;
        for (EventListenerAdapter listener : this.listeners) {
            listener.onUpdateMember(member, member.getConnection());
        }
    }

    /** The invitation joined no member: the listeners update it. */
    public void detachMember(GroupInvitationDescriptor invitation) {
        invitation.joinedTwincodeId = null;
        onItemChanged(invitation);
    }

    public void releaseItem(GroupInvitationDescriptor invitation) {
        detachMember(invitation);
    }

    /** The member of the invitation took us in through its twincode: the invitation is joined with the options it gives. */
    public void handleConnection(MemberConversation member, long operationId, GroupInvitationDescriptor invitation, Connection2 connection, java.util.List attributes,
                                 Object capabilities, long permissions, long flags) {
        if (invitation != null) {
            invitation.joinedTwincodeId = connection.twincodeId;
            invitation.permissions = permissions;
            onItemChanged(invitation);
        }
    }

    public void finishOperation(IqEnvelope request, PendingOperation operation) {
        this.scheduler.finish(request, operation);
    }

    public void onOperationError(IqEnvelope request, ResultCode resultCode) {
        completeRequest(request, resultCode);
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
