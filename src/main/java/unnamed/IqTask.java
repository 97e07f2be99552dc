/*
 * Processes one incoming IQ packet for a conversation peer and routes it to the conversation
 * service by packet type. Results (type 2) and requests (type 0) are dispatched by action name and
 * protocol version to the service's handlers, passing along the envelope whose member identifies
 * the peer. Error packets (type 3) roll back or complete the matching pending operation kept by
 * the service's scheduler, keyed by the member identity. A request that no handler accepts is
 * answered with a bad-request error, while a result that no handler accepts is only logged. All
 * fields are set once in the constructor and read in run.
 */
package unnamed;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import unnamed.PushFileChunkIQ.OnPushFileChunkIQ;

public final class IqTask implements Runnable {

    /**
     * Supplies the handlers, scheduler, statistics, logger, listeners and executor that the
     * branches of run use.
     */
    public final ConversationServiceImpl service;
    /**
     * Identifies this packet in the statistics records and in the logged error description; it is
     * distinct from the IQ's own requestId copied into the error reply.
     */
    public final UUID requestId;
    public final IqEnvelope envelope;
    /**
     * sessionId and serial are read only when building the bad-request reply for a request that
     * was not accepted.
     */
    public final UUID sessionId;
    public final int serial;
    /**
     * Its type field selects the branch in run.
     */
    public final IqPacket2 request;

    /**
     * Stores the arguments without checks; a null request or envelope only fails once run
     * dereferences it.
     */
    public IqTask(ConversationServiceImpl service, UUID requestId, IqEnvelope envelope, UUID sessionId, int serial, IqPacket2 request) {

        this.service = service;
        this.requestId = requestId;
        this.envelope = envelope;
        this.sessionId = sessionId;
        this.serial = serial;
        this.request = request;
    }

    @Override
    public final void run() {
        ConversationServiceImpl service = this.service;
        UUID requestId = this.requestId;
        IqEnvelope envelope = this.envelope;
        UUID sessionId = this.sessionId;
        int serial = this.serial;
        IqPacket2 request = this.request;

        switch (request.type) {
            case 2: {
                // Result IQ: any result that is not handled is reported, together with the failure if there was one.
                PushIQ result = (PushIQ) request;
                // processed starts true and is cleared on each path that does not reach a handler:
                // an unknown action, a version outside the accepted range, or an exception,
                // including a ClassCastException when the packet is not of the class its action
                // implies.
                boolean processed = true;
                Exception exception = null;
                try {
                    service.statistics.record(44, requestId);

                    // Plain action names are accepted for major version 2 with minor up to 22,
                    // names with the evroren:conversation: prefix only for version 1.0. For
                    // example, on-push-object at version 2.23 fails the check and is logged with a
                    // null exception.
                    switch (result.action) {
                        case "on-push-twincode":
                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnPushTwincode(envelope, (OnPushTwincodeIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-reset-conversation":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnResetConversation(envelope, (OnResetConversationIQ) result);
                                break;

                            }
                            processed = false;
                            break;

                        case "evroren:conversation:on-reset-conversation":

                            if (result.majorVersion == 1 && result.minorVersion <= 0) {
                                service.handleOnResetConversation(envelope, (OnResetConversationIQ) result);
                                break;

                            }
                            processed = false;
                            break;
                        case "on-push-file-chunk":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnPushFileChunk(envelope, (OnPushFileChunkIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-push-object":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnPushObject(envelope, (OnPushObjectIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "evroren:conversation:on-push-object":

                            if (result.majorVersion == 1 && result.minorVersion <= 0) {
                                service.handleOnPushObject(envelope, (OnPushObjectIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-push-file":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnPushFile(envelope, (OnPushFileIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-push-geolocation":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnPushGeolocation(envelope, (OnPushGeolocationIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-push-command":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnPushCommand(envelope, (OnPushCommandIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-invite-group":
                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnInviteGroup(envelope, (OnGroupIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-join-group":
                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnJoinGroup(envelope, (OnJoinGroupIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-update-group-member":
                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                OnGroupIQ onUpdateGroupMember = (OnGroupIQ) result;
                                MemberConversation groupMember = envelope.member;

                                // This result has no dedicated handler: the pending operation the
                                // peer acknowledged is looked up by the member identity and the
                                // IQ's targetId and marked finished.
                                PendingOperation operation = service.scheduler.findEntry(groupMember.identity, onUpdateGroupMember.targetId);
                                service.scheduler.finish(envelope, operation);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-leave-group":
                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                OnGroupIQ onLeaveGroupIq = (OnGroupIQ) result;
                                MemberConversation groupMember = envelope.member;
                                PendingOperation operation = service.scheduler.findEntry(groupMember.identity, onLeaveGroupIq.targetId);

                                // Only a member-removal operation also removes the member from the
                                // group; any operation found, or none, is then finished.
                                if (operation instanceof GroupMemberRemoveOperation) {
                                    GroupMemberRemoveOperation removeOperation = (GroupMemberRemoveOperation) operation;
                                    service.groupService.removeMember(removeOperation.senderId, removeOperation.receiverId);
                                }
                                service.scheduler.finish(envelope, operation);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-revoke-invite-group":
                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                OnGroupIQ onGroupIq = (OnGroupIQ) result;
                                MemberConversation groupMember = envelope.member;
                                PendingOperation operation = service.scheduler.findEntry(groupMember.identity, onGroupIq.targetId);
                                // Only an invitation operation with a resolved descriptor gets its
                                // revokedTime stamped and listeners notified; finish runs either
                                // way, even when findEntry found nothing.
                                if (operation instanceof GoCommand) {
                                    final Descriptor descriptor = ((GoCommand) operation).resolvedRecord;
                                    if (descriptor != null) {
                                        descriptor.revokedTime = System.currentTimeMillis();
                                        service.notifyRevoked(0L, groupMember, descriptor);
                                    }
                                }

                                service.scheduler.finish(envelope, operation);
                                break;
                            }
                            processed = false;
                            break;

                        case "on-update-descriptor-timestamp":

                            if (result.majorVersion == 2 && result.minorVersion <= 22) {
                                service.handleOnUpdateDescriptorTimestamp(envelope, (OnUpdateDescriptorTimestampIQ) result);
                                break;
                            }
                            processed = false;
                            break;

                        default:
                            processed = false;
                    }
                } catch (Exception exn) {
                    processed = false;
                    exception = exn;
                }

                // exception stays null when the failure was an unknown action or version rather
                // than a thrown error.
                if (!processed) {
                    service.logger.error(ErrorOrigin.PROCESS_RESULT_IQ, exception, DrawableUtils.describe(requestId));
                }
                break;
            }
            case 3: {
                // Error packets are handled outside any try block, so an exception from the
                // scheduler, storage or casts propagates out of run.
                service.statistics.record(45, requestId);

                if (request instanceof ErrorIq) {
                    final ErrorIq errorIq = (ErrorIq) request;
                    final ReactionType reactionType = ReactionType.RECEIVED;
                    final MemberConversation groupMember = envelope.member;
                    // The pending operation is found by the member identity and the error's
                    // receivedTimestamp; when none matches, only finish runs.
                    PendingOperation operation = service.scheduler.findEntry(groupMember.identity, errorIq.receivedTimestamp);
                    if (operation != null) {

                        // The peer refused the operation: reset the descriptor timestamps and notify the listeners.
                        if (operation.type == SyncOperation.PUSH_FILE && operation instanceof FileOperation) {
                            FileOperation fileOperation = (FileOperation) operation;
                            final MediaDescriptor fileDescriptor = fileOperation.descriptor;
                            if (fileDescriptor != null) {
                                // Setting both times to -1 marks the file descriptor as neither
                                // sent nor received before it is saved and pushed to the service
                                // and to each listener through the executor.
                                fileDescriptor.sentTime = -1L;
                                fileDescriptor.receivedTime = -1L;
                                service.storage.save(fileDescriptor);
                                service.updateDescriptor(fileDescriptor, groupMember, reactionType, -1L);
                                for (final EventListenerAdapter listener : service.listeners) {
                                    service.executor.execute(new DelayedTaskRunnable(listener, groupMember, fileDescriptor, (byte) 2));
                                }
                                // Only the file branch reports the peer as lacking the feature;
                                // the object and invitation branches below detach the descriptor
                                // from the member instead of saving it.
                                service.reportError(0L, ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER, groupMember.memberId.toString());
                            }
                        } else if (operation.type == SyncOperation.PUSH_OBJECT && operation instanceof ObjectOperation) {
                            final ObjectOperation objectOperation = (ObjectOperation) operation;
                            final Descriptor objectDescriptor = objectOperation.descriptor;
                            if (objectDescriptor != null) {
                                objectDescriptor.sentTime = -1L;
                                objectDescriptor.receivedTime = -1L;
                                service.detachDescriptor(objectDescriptor, groupMember);
                                service.updateDescriptor(objectDescriptor, groupMember, reactionType, -1L);
                            }
                        } else if (operation.type == SyncOperation.INVITE_GROUP && operation instanceof GoCommand) {
                            final Descriptor descriptor = ((GoCommand) operation).resolvedRecord;
                            if (descriptor != null) {
                                descriptor.sentTime = -1L;
                                descriptor.receivedTime = -1L;

                                service.detachDescriptor(descriptor, groupMember);
                                service.updateDescriptor(descriptor, groupMember, reactionType, -1L);
                            }
                        }
                    }

                    // The break skips the ErrorPacket check below, so an ErrorIq is handled by
                    // this branch alone.
                    service.scheduler.finish(envelope, operation);
                    break;
                }

                if (request instanceof ErrorPacket) {
                    MemberConversation member = envelope.member;
                    PendingOperation operation = null;
                    PendingOperation first = null;
                    RequestScheduler scheduler = service.scheduler;
                    // The scheduler is locked only while the member's queue is fetched and its
                    // head peeked; the report and completion below run outside the lock.
                    synchronized (scheduler) {
                        ConversationQueue queue = (ConversationQueue) scheduler.entriesByKey.get(member.identity);
                        if (queue != null) {
                            first = queue.peek();
                        }
                    }
                    // Only an operation that was already sent is reported.
                    if (first != null && first.sentTime != -1L) {
                        operation = first;
                    }
                    // When no queue exists, the queue is empty or the head was never sent,
                    // operation stays null, no error is reported and complete still runs with
                    // null.
                    if (operation != null) {
                        service.reportError(operation.sentTime, ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER, member.memberId.toString());
                    }
                    service.scheduler.complete(member, operation);
                }
                break;
            }
            case 0: {
                // Request IQ: unknown or unsupported requests are answered with a bad-request error.
                IQBase iq = (IQBase) request;
                // Each accepted action returns straight out of run; every break, unknown action or
                // thrown exception falls through to the bad-request reply below.
                try {
                    service.statistics.record(43, requestId);

                    switch (iq.action) {
                        case "push-object":
                            // Same version rule as for results: plain names need major 2 with
                            // minor up to 22, prefixed names need 1.0. For example, push-file at
                            // version 3.0 breaks and is answered with bad-request.
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handlePushObject(envelope, (PushObjectIQ) iq);
                                return;
                            }

                            break;

                        case "evroren:conversation:push-object":
                            if (iq.majorVersion == 1 && iq.minorVersion <= 0) {
                                service.handlePushObject(envelope, (PushObjectIQ) iq);
                                return;
                            }

                            break;

                        case "invite-group":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleInviteGroup(envelope, (InviteGroupIQ) iq);
                                return;

                            }
                            break;

                        case "join-group":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleJoinGroup(envelope, (JoinGroupIQ) iq);
                                return;

                            }
                            break;

                        case "update-group-member":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleUpdateGroupMember(envelope, (UpdateGroupMemberIQ) iq);
                                return;
                            }
                            break;

                        case "leave-group":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleLeaveGroup(envelope, (LeaveGroupIq) iq);
                                return;
                            }
                            break;

                        case "revoke-invite-group":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleRevokeInviteGroup(envelope, (RevokeInviteGroupIQ) iq);
                                return;

                            }
                            break;

                        case "reset-conversation":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleResetConversation(envelope, (ResetConversationIQ) iq);
                                return;

                            }
                            break;

                        case "evroren:conversation:reset-conversation":
                            if (iq.majorVersion == 1 && iq.minorVersion <= 0) {
                                service.handleResetConversation(envelope, (ResetConversationIQ) iq);
                                return;

                            }
                            break;

                        case "push-file":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handlePushFile(envelope, (PushFileRequest) iq);
                                return;

                            }
                            break;

                        case "push-file-chunk":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handlePushFileChunk(envelope, (PushFileChunkIQ) iq);
                                return;

                            }
                            break;

                        case "push-twincode":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handlePushTwincode(envelope, (PushTwincodeIQ2) iq);
                                return;

                            }
                            break;

                        case "push-geolocation":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handlePushGeolocation(envelope, (PushGeolocationIQ) iq);
                                return;

                            }
                            break;

                        case "push-command":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handlePushCommand(envelope, (PushCommandIq) iq);
                                return;

                            }
                            break;

                        case "update-descriptor-timestamp":

                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                service.handleUpdateDescriptorTimestamp(envelope, (UpdateDescriptorTimestampIQ) iq);
                                return;

                            }
                            break;

                        case "push-transient-object":
                            if (iq.majorVersion == 2 && iq.minorVersion <= 22) {
                                // A transient object goes to no service handler and is not stored:
                                // it is wrapped, stamped with the current time and delivered to
                                // each listener through the executor.
                                final PushTransientObjectIQ pushTransientObjectIQ = (PushTransientObjectIQ) iq;
                                final MemberConversation groupMember = envelope.member;
                                final TransientObject transientObject = new TransientObject(pushTransientObjectIQ.commandDescriptor);
                                transientObject.timestamp = System.currentTimeMillis();

                                for (final EventListenerAdapter listener : service.listeners) {
                                    service.executor.execute(new TransientObjectRunnable(listener, groupMember, transientObject, (byte) 2));
                                }
                                return;
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception exception) {

                    // After logging, control continues to the error reply, so a request whose
                    // handler threw is also answered with bad-request.
                    service.logger.error(ErrorOrigin.PROCESS_IQ, exception, DrawableUtils.describe(requestId));
                }
                // The reply reuses the request's id, requestId, action and versions, adds this
                // task's sessionId and serial, and takes its sender and receiver ids from the
                // envelope's member.
                ErrorIq errorIq = new ErrorIq(iq.id, envelope.member.getSenderId(), envelope.member.getReceiverId(), "bad-request", sessionId, serial, iq.requestId, iq.action, iq.majorVersion, iq.minorVersion);
                service.sendResponse(envelope.member, errorIq);
                break;
            }
            // Packet types other than 0, 2 and 3 are dropped with no statistics, log or reply.
            default:
                break;
        }
    }
}
