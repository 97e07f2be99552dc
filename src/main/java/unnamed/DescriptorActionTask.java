/*
 * Carries out one conversation action on the conversation service, usually ending in operations
 * for the conversation's members and notifications to the service's listeners. Kinds 0 and 1 write
 * a local annotation and, only when it changed, schedule an UpdateAnnotationsOperation for every
 * member. Kind 2 stamps the descriptor with the current time, stores it and gives each member, or
 * in a group the matching one, a DescriptorOperation. Kinds 0 to 2 change nothing while the
 * service is disabled, and kind 2 reports lookup failures and call descriptors through onError.
 * The remaining kinds each make a single service call.
 */
package unnamed;

import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one conversation action picked by kind. 0 toggles the local LIKE annotation, 1 stores a
 * poll vote, 2 updates a descriptor and sends it to members, 3 deletes it, 4 deletes a peer's
 * descriptor on this side, and any other kind marks it read. The requestId field carries the LIKE
 * value for kind 0 and the vote bits for kind 1.
 */
public final class DescriptorActionTask implements Runnable {
    @NonNull
    public final TwinmeContext context;
    /**
     * For kinds 2 and up, this is the request id handed to the service calls and to the listeners.
     */
    public final long requestId;
    public final DescriptorId descriptorId;
    public final byte kind;

    public DescriptorActionTask(@NonNull TwinmeContext context, DescriptorId descriptorId, long requestId, byte kind) {

        this.kind = kind;
        this.context = context;
        this.descriptorId = descriptorId;
        this.requestId = requestId;
    }

    /**
     * Sets the same fields as the constructor above; only the order of the requestId and
     * descriptorId parameters differs.
     */
    public DescriptorActionTask(@NonNull TwinmeContext context, long requestId, DescriptorId descriptorId, byte kind) {

        this.kind = kind;
        this.context = context;
        this.requestId = requestId;
        this.descriptorId = descriptorId;
    }

    @Override
    public void run() {
        // Kinds are compared as signed bytes, so any value outside 0 to 4, negative ones included,
        // reaches the default branch.
        switch (this.kind) {
            case 0: {
                TwinmeContext context = this.context;
                DescriptorId descriptorId = this.descriptorId;
                ReactionType reactionType = ReactionType.LIKE;
                long value = this.requestId;
                ConversationServiceImpl service = context.services.conversationService;
                // Nothing is written and no one is notified if the service is disabled, if the
                // descriptor or conversation is missing, or if the descriptor is a call or clear
                // descriptor.
                if (service.enabled) {
                    Descriptor descriptor = service.database.loadDescriptor(descriptorId);
                    if (descriptor != null) {
                        ConversationEvent conversation = service.database.loadConversation(descriptor.conversationId);
                        if (conversation != null) {
                            ExportFile type = descriptor.getType();
                            if (type != ExportFile.CALL_DESCRIPTOR && type != ExportFile.CLEAR_DESCRIPTOR) {
                                ConversationStore database = service.database;
                                // Annotation rows are keyed by conversation, descriptor sequence
                                // id, kind and peer. Every query here requires a NULL peer, so
                                // only this side's own LIKE row is read or changed and peers' rows
                                // are left alone.
                                int annotationKind = ConversationStore.getAnnotationKind(reactionType);
                                boolean updated = false;
                                try (Transaction transaction = database.openSession()) {
                                    long conversationId = descriptor.conversationId;
                                    // The descriptor's row: both sides number their messages from 1 in one conversation.
                                    long sequenceId = descriptor.descriptorId.id;
                                    ContentValues values = new ContentValues();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    String[] args = {Long.toString(conversationId), Long.toString(sequenceId),
                                            Integer.toString(annotationKind)};
                                    Long currentValue = database.schema.database.queryLong("SELECT value FROM annotation WHERE cid=? AND descriptor=? AND peerTwincodeOutbound IS NULL AND kind=?",
                                            args);
                                    // Toggle trace: with no row, a value of 1 is inserted; sending
                                    // 1 again deletes it; sending 2 instead updates the stored
                                    // value to 2 and refreshes creationDate.
                                    long count;
                                    // Setting the same value again removes the local annotation.
                                    if (currentValue == null) {
                                        values.put("value", Long.valueOf(value));
                                        values.put("creationDate", Long.valueOf(currentTimeMillis));
                                        values.put("cid", Long.valueOf(conversationId));
                                        values.put("descriptor", Long.valueOf(sequenceId));
                                        values.put("kind", Integer.valueOf(annotationKind));
                                        values.putNull("peerTwincodeOutbound");
                                        count = transaction.insert("annotation", values);
                                    } else if (currentValue.longValue() == value) {
                                        count = transaction.delete("annotation",
                                                "cid=? AND descriptor=? AND peerTwincodeOutbound IS NULL AND kind=?",
                                                args);
                                    } else {
                                        values.put("value", Long.valueOf(value));
                                        values.put("creationDate", Long.valueOf(currentTimeMillis));
                                        count = transaction.update("annotation", values,
                                                "cid=? AND descriptor=? AND peerTwincodeOutbound IS NULL AND kind=?",
                                                args);
                                    }
                                    // The count returned by insert, update or delete must be
                                    // positive to count as a change. For example, a delete that
                                    // matched nothing leaves updated false, so members and
                                    // listeners are not told.
                                    updated = count > 0L;
                                    transaction.commit();
                                    if (updated) {
                                        // The store is told of the change only after commit
                                        // returns; if commit throws, this call is skipped and the
                                        // exception goes to the reporter.
                                        database.onAnnotationsChanged(descriptor);
                                    }
                                } catch (Exception exception) {
                                    // Database failures are reported, not rethrown. An exception
                                    // thrown before updated is set ends the task without notifying
                                    // anyone.
                                    database.reporter.onDatabaseException(exception);
                                }
                                if (updated) {
                                    // Every member gets its own UpdateAnnotationsOperation for the
                                    // descriptor. All members are prepared first and their
                                    // operations are scheduled together in one scheduleOperations
                                    // call. An empty member list schedules nothing, but listeners
                                    // are still notified.
                                    ArrayList list = service.listMembers(conversation, null);
                                    if (!list.isEmpty()) {
                                        HashMap map = new HashMap<>();
                                        int size = list.size();
                                        int index = 0;
                                        while (index < size) {
                                            Object item = list.get(index);
                                            index++;
                                            MemberConversation member = (MemberConversation) item;
                                            member.prepare();
                                            map.put(member, new UpdateAnnotationsOperation(member, descriptorId));
                                        }
                                        service.scheduleOperations(map);
                                    }
                                    for (EventListenerAdapter observer : service.listeners) {
                                        // Each listener is notified through the service executor
                                        // rather than on this thread; the last argument is 0 here
                                        // and 1 in the poll branch.
                                        service.executor.execute(new ObserverNotifier(observer, conversation, descriptor, (byte) 0));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 1: {
                TwinmeContext context = this.context;
                ReactionType reactionType = ReactionType.POLL;
                DescriptorId descriptorId = this.descriptorId;
                long votes = this.requestId;
                // A missing descriptor also fails the instanceof check and is logged as null.
                Descriptor descriptor = context.services.conversationService.findDescriptor(descriptorId);
                if (!(descriptor instanceof PollDescriptor)) {
                    Log.e("TwinmeContextImpl", "Can't vote on non-poll descriptor " + descriptor);
                } else {
                    PollDescriptor poll = (PollDescriptor) descriptor;
                    // If getSelectedChoices finds two or more choices in votes on a single-choice
                    // poll, the vote is logged and dropped before anything is written.
                    // Multiple-choice polls accept any count.
                    if (!poll.multipleChoice) {
                        int size = PollVotes.getSelectedChoices(votes, poll.options).size();
                        if (size > 1) {
                            Log.e("TwinmeContextImpl",
                                    "Poll " + descriptorId + " is single-choice but " + size + " choices submitted.");
                            return;
                        }
                    }
                    ConversationServiceImpl service = context.services.conversationService;
                    if (service.enabled) {
                        // The descriptor is loaded again from the database and the call and clear
                        // checks are repeated. Then setAnnotation stores votes as this side's POLL
                        // annotation, with a null peer.
                        Descriptor pollDescriptor = service.database.loadDescriptor(descriptorId);
                        if (pollDescriptor != null) {
                            ConversationEvent conversation = service.database.loadConversation(pollDescriptor.conversationId);
                            if (conversation != null) {
                                ExportFile type = pollDescriptor.getType();
                                if (type != ExportFile.CALL_DESCRIPTOR && type != ExportFile.CLEAR_DESCRIPTOR
                                        && service.database.setAnnotation(pollDescriptor, null, reactionType, votes)) {
                                    ArrayList list = service.listMembers(conversation, null);
                                    if (!list.isEmpty()) {
                                        HashMap map = new HashMap<>();
                                        int size = list.size();
                                        int index = 0;
                                        while (index < size) {
                                            Object item = list.get(index);
                                            index++;
                                            MemberConversation member = (MemberConversation) item;
                                            member.prepare();
                                            map.put(member, new UpdateAnnotationsOperation(member, descriptorId));
                                        }
                                        service.scheduleOperations(map);
                                    }
                                    for (EventListenerAdapter observer : service.listeners) {
                                        service.executor.execute(new ObserverNotifier(observer, conversation, pollDescriptor, (byte) 1));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 2: {
                TwinmeContext context = this.context;
                long requestId = this.requestId;
                DescriptorId descriptorId = this.descriptorId;
                ConversationServiceImpl service = context.services.conversationService;
                // ITEM_NOT_FOUND covers both a missing descriptor and a missing conversation, with
                // the descriptor id as text, while a call descriptor gets BAD_REQUEST. Unlike
                // kinds 0 and 1, clear descriptors are accepted here.
                ErrorCode errorCode = ErrorCode.ITEM_NOT_FOUND;
                if (service.enabled) {
                    UUID twincodeOutboundId = descriptorId.twincodeOutboundId;
                    Descriptor descriptor = service.database.loadDescriptor(descriptorId);
                    if (descriptor == null) {
                        service.onError(requestId, errorCode, descriptorId.toString());
                    } else {
                        ConversationEvent conversation = service.database.loadConversation(descriptor.conversationId);
                        if (conversation == null) {
                            service.onError(requestId, errorCode, descriptorId.toString());
                        } else if (descriptor.getType() == ExportFile.CALL_DESCRIPTOR) {
                            service.onError(requestId, ErrorCode.BAD_REQUEST, null);
                        } else {
                            // The new time is stored first, and the same value goes into every
                            // member's DescriptorOperation, so all members receive one timestamp.
                            descriptor.updatedTimestamp = System.currentTimeMillis();
                            service.database.updateDescriptor(descriptor);
                            ArrayList list = service.listMembers(conversation, null);
                            int size = list.size();
                            int index = 0;
                            while (index < size) {
                                Object item = list.get(index);
                                index++;
                                MemberConversation member = (MemberConversation) item;
                                member.prepare();
                                // In a group, only the member matching the descriptor's twincode gets the operation.
                                if (conversation.isGroup() && !member.isMember(twincodeOutboundId)) {
                                    continue;
                                }
                                DescriptorOperation operation = new DescriptorOperation(member, 1, descriptorId, descriptor.updatedTimestamp);
                                // The operation is saved in the database before it is handed to
                                // the scheduler.
                                service.database.add(operation);
                                long timeout = descriptor.timeout;
                                RequestScheduler scheduler = service.scheduler;
                                // Descriptors with a positive timeout are dispatched at once with
                                // true and 0; others go through enqueue.
                                if (timeout > 0L) {
                                    scheduler.dispatch(member, operation, true, 0L);
                                    continue;
                                }
                                scheduler.enqueue(member, operation);
                            }
                            // Listeners are notified even when no member received an operation,
                            // and each notifier carries requestId.
                            for (EventListenerAdapter observer : service.listeners) {
                                service.executor.execute(new ObserverNotifier(observer, requestId, conversation, descriptor));
                            }
                        }
                    }
                }
                break;
            }

            case 3:
            case 4:
                // Both kinds make the same call with the same arguments, and requestId is passed
                // as the service's request id.
                this.context.services.conversationService.deleteDescriptor(this.requestId, this.descriptorId);
                break;

            default:
                this.context.services.conversationService.markDescriptorRead(this.requestId, this.descriptorId);
                break;
        }
    }
}
