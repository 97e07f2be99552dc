/*
 * Passes events from a shared event source to one of several services. The kind byte fixes both
 * the service type that target is cast to and which callbacks react: 0 contact, 1 message, 2 call,
 * 3 group-invitation acceptance, 4 contact list, 5 show room. Many handlers first look up the
 * event's request id in the service's tracked requests, then set a step flag or store state, queue
 * a task on the service, and call flush. A callback whose switch has no case for the current kind
 * does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ServiceEventListener extends EventListenerAdapter {
    public final BaseService target;
    /**
     * Must match the concrete type of target, because each case casts target without checking; a
     * mismatch throws ClassCastException.
     */
    public final byte kind;

    public ServiceEventListener(BaseService baseService, byte kind) { super();
        this.kind = kind;
        this.target = baseService; }

    @Override
    public void onError(long requestId, ErrorCode errorCode, String errorAttribute) {
        switch (this.kind) {
            case 0:
                ContactService contactService = (ContactService) this.target;
                // A request id of 0 skips the request table. It is handled as either a
                // peer-feature error or a general error report.
                if (requestId == 0L) {
                    // A not-supported error matters only when the attribute parses to this
                    // service's twincodeId. A pending retry is then queued after first clearing
                    // pendingRetry, so this path queues it only once per setting of the flag.
                    if (errorCode == ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER) {
                        UUID uuid = null;
                        try {
                            uuid = UUID.fromString(errorAttribute);
                        } catch (Exception exception) {
                            // the attribute is not an identifier
                        }
                        if (uuid == null || !uuid.equals(contactService.twincodeId)) break;
                        if (contactService.pendingRetry) {
                            contactService.pendingRetry = false;
                            contactService.execute(new ContactRetryTask(contactService, (byte)1));
                        }
                        contactService.flush();
                        break;
                    }
                    // Any other error with id 0 goes to the context's error report, with the error
                    // code attached.
                    MetadataList errorReport = DrawableUtils.metadataFor(ServiceEventListener.class);
                    errorReport.addEnum(errorCode);
                    contactService.context.report(ErrorReason.ON_ERROR, errorReport);
                    break;
                }
                // Errors for ids the service does not track are ignored. Tracked ones go to
                // handleError with the stored request value, followed by flush.
                Integer request = contactService.findRequest(requestId);
                if (request == null) break;
                contactService.handleError(request, errorCode, errorAttribute);
                contactService.flush();
                return;
            // Kinds 4, 1, 3 and 5 repeat the same lookup, handleError and flush sequence for their
            // own service types.
            case 4:
                ContactListService contactListService = (ContactListService) this.target;
                Integer listRequest = contactListService.findRequest(requestId);
                if (listRequest == null) break;
                contactListService.handleError(listRequest, errorCode, errorAttribute);
                contactListService.flush();
                return;
            case 1:
                MessageService messageService = (MessageService) this.target;
                Integer messageRequest = messageService.findRequest(requestId);
                if (messageRequest == null) break;
                messageService.handleError(messageRequest, errorCode, errorAttribute);
                messageService.flush();
                return;
            case 3:
                AcceptGroupInvitationService acceptGroupInvitationService = (AcceptGroupInvitationService) this.target;
                Integer invitationRequest = acceptGroupInvitationService.findRequest(requestId);
                if (invitationRequest == null) break;
                acceptGroupInvitationService.handleError(invitationRequest, errorCode, errorAttribute);
                acceptGroupInvitationService.flush();
                return;
            case 5:
                ShowRoomService showRoomService = (ShowRoomService) this.target;
                Integer roomRequest = showRoomService.findRequest(requestId);
                if (roomRequest == null) break;
                showRoomService.handleError(roomRequest, errorCode, errorAttribute);
                showRoomService.flush();
        }
    }

    @Override
    public void onPlayback(long playbackId, ConversationEvent conversationEvent, DescriptorId[] descriptorIds) {
        switch (this.kind) {
            case 1:
                MessageService messageService = (MessageService) this.target;
                if (messageService.findRequest(playbackId) == null) break;
                DescriptorId descriptorId = descriptorIds[0];
                // Sets bit 0x400000 before queuing the attachment task. Only the first descriptor
                // id is used, so the array must hold at least one.
                messageService.flags |= 0x400000;
                messageService.execute(new AttachmentTask(messageService, descriptorId, (byte)5));
                messageService.flush();
                return;
            case 2:
                CallService2 callService = (CallService2) this.target;
                // For calls there is no lookup: the id goes straight to finishOperation, bit 0x200
                // is set, and the whole descriptor array goes to the dispatch task.
                callService.finishOperation(playbackId);
                callService.flags |= 0x200;
                callService.execute(new DispatchTask2(callService, descriptorIds, (byte)27));
                callService.flush();
        }
    }

    @Override
    public void onStart(long requestId, GroupDescriptor groupDescriptor, GroupInvitationDescriptor invitation) {
        switch (this.kind) {
            case 3:
                AcceptGroupInvitationService acceptGroupInvitationService = (AcceptGroupInvitationService) this.target;
                Integer request = acceptGroupInvitationService.findRequest(requestId);
                if (request == null) break;
                // The stored request value picks the step. 16384 (0x4000) stores the invitation,
                // sets 0x8000 and queues the invitation task. 4096 (0x1000) stores it, sets 0x2000
                // and queues a dispatch with the group descriptor. Any other value changes
                // nothing, but flush still runs.
                switch (request) {
                    case 16384:
                        acceptGroupInvitationService.group = invitation;
                        acceptGroupInvitationService.stepFlags |= 0x8000;
                        acceptGroupInvitationService.execute(new GroupInvitationTask(acceptGroupInvitationService, (byte)2));
                        break;
                    case 4096:
                        acceptGroupInvitationService.group = invitation;
                        acceptGroupInvitationService.stepFlags |= 0x2000;
                        acceptGroupInvitationService.execute(new DispatchRunnable6(acceptGroupInvitationService, groupDescriptor, (byte)11));
                        break;
                }
                acceptGroupInvitationService.flush();
        }
    }

    @Override
    public void onSubscribe(GroupDescriptor groupDescriptor, GroupInvitationDescriptor invitation) {
        switch (this.kind) {
            case 3:
                // Acts only with an item present and a JOINED descriptor. A new runnable is
                // queued only when the descriptor has no group member, but the flush happens
                // either way.
                if (invitation == null) break;
                AcceptGroupInvitationService acceptGroupInvitationService = (AcceptGroupInvitationService) this.target;
                if (groupDescriptor.getState() != GroupDescriptor.JOINED) break;
                if (groupDescriptor.groupMember == null) {
                    acceptGroupInvitationService.execute(new DispatchRunnable6(acceptGroupInvitationService, invitation, (byte)9));
                }
                acceptGroupInvitationService.flush();
        }
    }

    @Override
    public void onFrame(long requestId, ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        switch (this.kind) {
            case 3:
                AcceptGroupInvitationService acceptGroupInvitationService = (AcceptGroupInvitationService) this.target;
                if (acceptGroupInvitationService.findRequest(requestId) == null) break;
                // Marks step 0x20000 and clears the stored group before queuing the invitation
                // task.
                acceptGroupInvitationService.stepFlags |= 0x20000;
                acceptGroupInvitationService.group = null;
                acceptGroupInvitationService.execute(new GroupInvitationTask(acceptGroupInvitationService, (byte)1));
                acceptGroupInvitationService.flush();
        }
    }

    @Override
    public void onResume(long requestId, ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        switch (this.kind) {
            case 2:
                CallService2 callService = (CallService2) this.target;
                // Only call descriptors queue an observer task. Resume uses mode 2, pause uses
                // mode 1 and timeout uses mode 0.
                if (cacheEntry.getType() != ExportFile.CALL_DESCRIPTOR) break;
                CallDescriptor callDescriptor = (CallDescriptor) cacheEntry;
                callService.execute(new ObserverTask(callService, callDescriptor, (byte)2));
                callService.flush();
        }
    }

    @Override
    public void onPause(long requestId, ConversationEvent conversationEvent, CacheEntry cacheEntry) {
        switch (this.kind) {
            case 2:
                if (cacheEntry.getType() != ExportFile.CALL_DESCRIPTOR) break;
                CallDescriptor callDescriptor = (CallDescriptor) cacheEntry;
                CallService2 callService = (CallService2) this.target;
                callService.execute(new ObserverTask(callService, callDescriptor, (byte)1));
                // Unlike onResume, this branch does not call flush.
                break;
            case 5:
                // Only a content descriptor whose payload is a room snapshot for the service's
                // lastRequestId is used. Anything else returns without a flush.
                if (!(cacheEntry instanceof ContentDescriptor)) break;
                Object payload = ((ContentDescriptor) cacheEntry).payload;
                if (!(payload instanceof RoomSnapshot)) break;
                RoomSnapshot roomSnapshot = (RoomSnapshot) payload;
                if (roomSnapshot.roomId != ((ShowRoomService) this.target).lastRequestId) break;
                // Sets 0x80 in stateFlags and keeps the result, so the mask below clears bits
                // 0x100 and 0x200 while keeping 0x80. For example, a prior value of 0x301 becomes
                // 0x381 and then 0x081.
                int flags = ((ShowRoomService) this.target).stateFlags |= 0x80;
                List items = roomSnapshot.items;
                // When items are present, the id queue takes the list, a new empty pending list is
                // created, pendingLoads is set to the item count and advanceRoom runs. A null list
                // leaves only 0x80 added, and the branch then flushes.
                if (items != null) {
                    ((ShowRoomService) this.target).loadFlags |= 0x100;
                    ((ShowRoomService) this.target).stateFlags = flags & 0xFFFFFCFF;
                    ((ShowRoomService) this.target).idQueue = items;
                    ((ShowRoomService) this.target).pendingItems = new ArrayList<>();
                    ((ShowRoomService) this.target).pendingLoads = ((ShowRoomService) this.target).idQueue.size();
                    ((ShowRoomService) this.target).advanceRoom();
                }
                ((ShowRoomService) this.target).flush();
        }
    }

    @Override
    public void onRetry(ConversationEvent conversationEvent, int n) {
        switch (this.kind) {
            case 2:
                CallService2 callService = (CallService2) this.target;
                // Retries go only to calls the service tracks. While a current call is set, they
                // go only to that call.
                if (!callService.activeCalls.containsKey(conversationEvent.getId())) break;
                if (callService.currentCallId != null && !callService.currentCallId.equals(conversationEvent.getId())) break;
                callService.execute(new DispatchTask5(callService, conversationEvent, n, (byte)2));
                break;
            case 4:
                ContactListService contactListService = (ContactListService) this.target;
                // Contact-list retries need an event that belongs to the service's listId; a null
                // event is ignored.
                if (conversationEvent == null || !conversationEvent.belongsTo(contactListService.listId)) break;
                contactListService.execute(new ActivityFinishRunnable(contactListService, conversationEvent, n));
        }
    }

    @Override
    public void onTimeout(long requestId, ConversationEvent conversationEvent, CacheEntry cacheEntry, int connectionState) {
        switch (this.kind) {
            case 2:
                if (cacheEntry.getType() != ExportFile.CALL_DESCRIPTOR) break;
                CallDescriptor callDescriptor = (CallDescriptor) cacheEntry;
                CallService2 callService = (CallService2) this.target;
                callService.execute(new ObserverTask(callService, callDescriptor, (byte)0));
        }
    }
}
