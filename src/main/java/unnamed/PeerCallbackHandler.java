/*
 * Forwards events from one event source to the service object a handler instance was built for,
 * branching on kind in every callback. Most callbacks act only for the conversation service. They
 * first check that the event belongs to its current conversation or twincode, then pass the entry
 * to processDescriptor or onDescriptor, or enqueue a task. Request-tracked callbacks look the
 * request up with findIndex, ignore unknown ids, and finish by reloading descriptors. For the call
 * service, a pending request is removed from pendingRequests under that map's lock, so this
 * handler acts on a given request id at most once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.evroren.twinme.calls.CallService;

/**
 * One listener shared by several services. kind selects the target type: 0 ConversationActivityService, 1
 * CallService, 2 RoomUpdateRequest, 3 InvitationRoomService and 4 MemberService. A callback with no
 * case for the current kind does nothing. target must be an instance of the matching class, or the
 * cast throws.
 */
public final class PeerCallbackHandler extends EventListenerAdapter {
    /**
     * Fixed at construction. Every callback branches on it, so one instance serves only one
     * service.
     */
    public final byte kind;
    public final Object target;

    public PeerCallbackHandler(Object target, byte kind) {
        super();

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;

                // A zero requestId takes the path that does not look up a request.
                if (requestId == 0L) {
                    if (errorCode == ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER) {
                        // errorParameter is parsed as the peer's UUID. A malformed or null string
                        // leaves peerId null, and the error is dropped.
                        UUID peerId = null;

                        try {
                            peerId = UUID.fromString(errorParameter);
                        } catch (Exception ignored) {
                        }

                        // Only an error for the open conversation counts. If descriptors were
                        // loaded, the flag is cleared and a task is enqueued before the reload, so
                        // the reload starts from an unloaded state.
                        if (peerId != null && peerId.equals(service.conversationId)) {
                            if (service.descriptorsLoaded) {
                                service.descriptorsLoaded = false;
                                service.enqueue(new ConversationTask(service, (byte) 4));
                            }

                            service.loadDescriptors();
                        }
                    } else {
                        // Any other error without a request is reported, with its error code added
                        // as metadata.
                        MetadataList metadata = DrawableUtils.metadataFor(PeerCallbackHandler.class);
                        metadata.addEnum(errorCode);
                        service.twinmeContext.report(ErrorReason.ON_ERROR, metadata);
                    }
                } else {
                    // Unknown request ids give null and are ignored. A known request passes its
                    // index to onError, and then descriptors reload.
                    Integer index = service.findIndex(requestId);
                    if (index != null) {
                        service.onError(index, errorCode, errorParameter);
                        service.loadDescriptors();
                    }
                }
                break;
            // Group and member services follow the same lookup, onError and reload pattern. The
            // call and invitation-room kinds ignore errors.
            case 2:
                RoomUpdateRequest groupService = (RoomUpdateRequest) target;
                Integer groupIndex = groupService.findIndex(requestId);
                if (groupIndex != null) {
                    groupService.onError(groupIndex, errorCode, errorParameter);
                    groupService.loadDescriptors();
                }
                break;
            case 4:
                MemberService memberService = (MemberService) target;
                Integer memberIndex = memberService.findIndex(requestId);
                if (memberIndex != null) {
                    memberService.onError(memberIndex, errorCode, errorParameter);
                    memberService.loadDescriptors();
                }
        }
    }

    @Override
    public void onPlayback(long actionId, ConversationEvent type, DescriptorId[] ids) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    // The ids are copied into a set, which collapses duplicates, and the work
                    // moves to the UI thread.
                    HashSet descriptorIds = new HashSet(Arrays.asList(ids));
                    service.runOnUiThread(new TaskRunnable2(service, descriptorIds, (byte) 15));
                }
        }
    }

    @Override
    public void onHeaders(ConversationEvent action, GroupInvitationDescriptor item) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(action)) {
                    service.onDescriptor(item);
                }
        }
    }

    @Override
    public void onStart(long conversationId, GroupDescriptor invitation, GroupInvitationDescriptor item) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                // Matches on targetTwincodeId, so a null target ignores every start. item must be
                // non-null here because its header is read unchecked.
                UUID twincodeId = service.targetTwincodeId;
                if (twincodeId != null && twincodeId.equals(item.header.twincodeId)) {
                    service.processDescriptor(item, new CallbackAdapter(service, 2, (byte) 3));
                }
        }
    }

    @Override
    public void onRequest(GroupDescriptor invitation, GroupInvitationDescriptor item, UUID sender) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                // Uses currentTwincodeId rather than targetTwincodeId. A null item or a mismatch
                // falls through to a task that carries both invitation and item.
                UUID twincodeId = service.currentTwincodeId;
                if (twincodeId != null && item != null && twincodeId.equals(item.header.twincodeId)) {
                    service.processDescriptor(item, new CallbackAdapter(service, 2, (byte) 3));
                } else {
                    service.enqueue(new ConversationTask(service, invitation, item));
                }
        }
    }

    @Override
    public void onSubscribe(GroupDescriptor invitation, GroupInvitationDescriptor item) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                // Unlike onStart, a null item is tolerated and ignored.
                if (item != null) {
                    UUID twincodeId = service.targetTwincodeId;
                    if (twincodeId != null && twincodeId.equals(item.header.twincodeId)) {
                        service.processDescriptor(item, new CallbackAdapter(service, 2, (byte) 3));
                    }
                }
        }
    }

    @Override
    public void onComplete(long conversationId, GroupDescriptor invitation, UUID sender) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                // There is no current-conversation check, so every completion is queued.
                service.enqueue(new TaskRunnable2(service, invitation, sender));
        }
    }

    @Override
    public void onFrame(long conversationId, ConversationEvent type, CacheEntry entry) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    // Frame and abort events are handled alike and differ only in the handler code
                    // passed, 3 here and 2 in onAbort.
                    service.processDescriptor(entry, new ConversationUpdateHandler(service, (byte) 3));
                }
        }
    }

    @Override
    public void onAbort(ConversationEvent type, CacheEntry entry) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    service.processDescriptor(entry, new ConversationUpdateHandler(service, (byte) 2));
                }
        }
    }

    @Override
    public void onPause(long requestId, ConversationEvent type, CacheEntry entry) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    service.onDescriptor(entry);
                }
                break;
            case 1:
                CallEntry callEntry;
                // remove takes the entry out as it reads it, under the map's lock, so a second
                // callback for the same id gets null.
                synchronized (((CallService) target).pendingRequests) {
                    callEntry = (CallEntry) ((CallService) target).pendingRequests.remove(requestId);
                }

                // Only entries in state 2 are updated. The entry must be a Descriptor: its
                // reference goes on the holder, flag 4 is added, and then each data item is
                // refreshed.
                if (callEntry != null && callEntry.state == 2) {
                    callEntry.holder.setRef(((Descriptor) entry).reference);
                    callEntry.holder.addFlags(4);
                    ArrayList items = callEntry.holder.getItems();
                    int size = items.size();

                    for (int i = 0; i < size; i++) {
                        CallDataHolder data = (CallDataHolder) items.get(i);
                        ((CallService) target).updateCallData(data);
                    }
                }
                break;
            case 2:
                RoomUpdateRequest groupService = (RoomUpdateRequest) target;
                // Acts only on a ContentDescriptor whose payload is a BaseResult for
                // groupService.currentId. The index found for that id selects which finished step
                // to record.
                if (entry instanceof ContentDescriptor) {
                    Object payload = ((ContentDescriptor) entry).payload;
                    if (payload instanceof BaseResult) {
                        BaseResult idHolder = (BaseResult) payload;
                        if (idHolder.requestId == groupService.currentId) {
                            Integer index = groupService.findIndex(groupService.currentId);
                            if (index != null) {
                                boolean needsRefresh = false;
                                // Each step sets its done bit. -97 is ~96 and clears bits 32 and
                                // 64; -385 is ~384 and clears 128 and 256. For example, in case 8
                                // with a pending value, flags 96 become 112 and then 16, and 32 is
                                // added to extraFlags.
                                switch (index) {
                                    case 8:
                                        groupService.flags |= 16;
                                        if (groupService.pending != null) {
                                            groupService.extraFlags |= 32;
                                            groupService.flags &= -97;
                                            break;
                                        }

                                        if (groupService.pendingItem != null) {
                                            groupService.extraFlags |= 128;
                                            groupService.flags &= -385;
                                            break;
                                        }

                                        // A refresh is requested only when neither a pending value
                                        // nor a pending item took a branch. It then runs only if
                                        // contact is non-null.
                                        needsRefresh = true;
                                        break;
                                    case 32:
                                        groupService.flags |= 64;
                                        if (groupService.pendingItem != null) {
                                            groupService.extraFlags |= 128;
                                            groupService.flags &= -385;
                                        } else {
                                            needsRefresh = true;
                                        }
                                        break;
                                    case 128:
                                        groupService.flags |= 256;
                                        needsRefresh = true;
                                        break;
                                    case 2048:
                                        groupService.flags |= 4096;
                                        // Case 2048 requires the result to be a RoomConfigResult,
                                        // or the cast throws.
                                        RoomConfigResult result = (RoomConfigResult) idHolder;
                                        groupService.enqueue(new DispatchRunnable6(groupService, result, (byte) 1));
                                        break;
                                    case 8192:
                                        groupService.flags |= 16384;
                                        needsRefresh = true;
                                }

                                if (groupService.contact != null && needsRefresh) {
                                    groupService.refresh(groupService.subject, groupService.contact, groupService.pending);
                                }

                                // Descriptors reload whenever the index was found, whether or not
                                // a refresh ran.
                                groupService.loadDescriptors();
                            }
                        }
                    }
                }
        }
    }

    @Override
    public void onResume(long requestId, ConversationEvent type, CacheEntry entry) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    Integer index = service.findIndex(requestId);
                    // Index 33554432 (1 << 25) advances the queue. The entry is then processed and
                    // descriptors reload for every resume of this conversation.
                    if (index != null && index == 33554432) {
                        service.nextQueuedItem();
                    }

                    service.processDescriptor(entry, new ConversationUpdateHandler(service, (byte) 0));
                    service.loadDescriptors();
                }
                break;
            case 1:
                CallEntry callEntry;
                synchronized (((CallService) target).pendingRequests) {
                    callEntry = (CallEntry) ((CallService) target).pendingRequests.remove(requestId);
                }

                if (callEntry != null && callEntry.state == 2) {
                    callEntry.holder.setRef(((Descriptor) entry).reference);
                    callEntry.holder.addFlags(4);
                    ((CallService) target).updateCallHolder(callEntry.holder);
                    ArrayList items = callEntry.holder.getItems();
                    int size = items.size();

                    for (int i = 0; i < size; i++) {
                        CallDataHolder data = (CallDataHolder) items.get(i);
                        ((CallService) target).updateCallData(data);
                    }
                }
                break;
            case 3:
                InvitationRoomService roomService = (InvitationRoomService) target;
                // Each resume pops the head of pendingItems. If more remain, the next one becomes
                // roomLink and is sent; otherwise a final task is queued. refreshState runs even
                // when the list is null or empty.
                if (roomService.pendingItems != null && !roomService.pendingItems.isEmpty()) {
                    roomService.pendingItems.remove(0);
                    if (!roomService.pendingItems.isEmpty()) {
                        roomService.roomLink = (Contact) roomService.pendingItems.get(0);
                        roomService.sendPendingInvitation();
                    } else {
                        roomService.enqueue(new ExportTaskRunnable(roomService, (byte) 20));
                    }
                }

                roomService.refreshState();
                break;
            case 4:
                MemberService memberService = (MemberService) target;
                Integer memberIndex = memberService.findIndex(requestId);
                // Index 65536 (1 << 16) clears the member service's pending state. Descriptors
                // reload on every resume.
                if (memberIndex != null && memberIndex == 65536) {
                    memberService.clearPending();
                }

                memberService.loadDescriptors();
        }
    }

    @Override
    public void onRetry(ConversationEvent action, int count) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(action)) {
                    service.enqueue(new EventTask(service, action, count, (byte) 7));
                }
        }
    }

    @Override
    public void onRelease(ConversationEvent type, CacheEntry entry, Connection2 conn, Set ids) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    // Release events use the handler code 4, where start, request and subscribe
                    // use 2.
                    service.processDescriptor(entry, new CallbackAdapter(service, 4, (byte) 3));
                }
        }
    }

    @Override
    public void onTimeout(long requestId, ConversationEvent type, CacheEntry entry, int count) {
        switch (kind) {
            case 0:
                ConversationActivityService service = (ConversationActivityService) target;
                if (service.isCurrentConversation(type)) {
                    // Unlike the other descriptor callbacks, the received count goes into the
                    // CallbackAdapter instead of a fixed value.
                    service.processDescriptor(entry, new CallbackAdapter(service, count, (byte) 3));
                }
                break;
            case 1:
                CallEntry callEntry = null;
                synchronized (((CallService) target).pendingRequests) {
                    callEntry = (CallEntry) ((CallService) target).pendingRequests.remove(requestId);
                }

                if (callEntry != null) {
                    // Timed-out requests in state 8 add flag 16, and those in state 32 add flag
                    // 64. Any other state is only removed from the pending map.
                    switch (callEntry.state) {
                        case 8:
                            callEntry.holder.addFlags(16);
                            break;
                        case 32:
                            callEntry.holder.addFlags(64);
                    }
                }
        }

    }

    /** A descriptor received from the peer: the conversation's service takes it as in onPause. */
    @Override
    public void onPopDescriptor(long requestId, ConversationEvent type, CacheEntry entry) {
        // Other kinds do nothing, so the call and group branches of onPause never run for popped
        // descriptors.
        if (kind == 0) {
            onPause(requestId, type, entry);
        }
    }
}
