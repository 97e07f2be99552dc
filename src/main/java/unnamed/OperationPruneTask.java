/*
 * Runnable that carries out one step of a request scheduler, chosen by the phase byte. Phases 0
 * and 2 only reschedule the timer. Phase 1 loads every stored operation from the database and
 * deletes rows that fail to load. It then queues live operations per conversation and expires old
 * ones, marking their descriptors. Any other phase clears the scheduled task, checks for stale
 * entries and reschedules. Scheduler state is changed under the scheduler's lock, while database
 * work for expiry runs outside it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class OperationPruneTask implements Runnable {

    public final byte phase;

    public final RequestScheduler owner;

    public OperationPruneTask(RequestScheduler requestScheduler, byte phase) {
        this.phase = phase;
        this.owner = requestScheduler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.phase) {
            case 0:
                this.owner.rescheduleTimer();
                return;
            // The load runs before the lock is taken, so the database scan does not hold the
            // scheduler.
            case 1:
                RequestScheduler requestScheduler = this.owner;
                GroupStore store = requestScheduler.dispatcher;
                ErrorHandler actionHandler = store.reporter;
                DatabaseConnection db = store.connection;
                ArrayList<PendingOperation> valid = new ArrayList<>();
                ArrayList<Long> stale = null;
                // The cursor is closed by try-with-resources. If the scan throws, the error is
                // reported and the operations read so far are still processed.
                try (Cursor2 cursor = db.database.rawQueryUnchecked(
                        "SELECT op.id, op.creationDate, op.cid, op.type, op.descriptor, op.chunkStart, op.content, c.groupId FROM operation AS op LEFT JOIN conversation AS c ON op.cid = c.id",
                        null)) {
                    while (cursor.moveToNext()) {
                        long rowId = cursor.getLong(0);
                        // Column 0 is the row id. A row that loadOperation cannot turn into an
                        // operation is collected as stale.
                        PendingOperation op = store.loadOperation(rowId, cursor);
                        if (op != null) {
                            valid.add(op);
                        } else {
                            if (stale == null) {
                                stale = new ArrayList<>();
                            }
                            stale.add(Long.valueOf(rowId));
                        }
                    }
                } catch (Exception ex) {
                    actionHandler.report(ex);
                }
                // All stale rows are deleted in one transaction. A failure is reported and not
                // rethrown, so queuing still happens.
                if (stale != null) {
                    try {
                        try (Transaction transaction = new Transaction(db)) {
                            transaction.deleteIds("operation", stale);
                            transaction.commit();
                        }
                    } catch (Exception ex) {
                        actionHandler.report(ex);
                    }
                }
                // Operations older than 14 days are dropped.
                long expiryLimit = System.currentTimeMillis() - 1209600000L;
                boolean changed = false;
                ArrayList<PendingOperation> expired = null;
                synchronized (requestScheduler) {
                    ArrayList<ConversationQueue> added = new ArrayList<>();
                    HashSet<ConversationQueue> touched = new HashSet<>();
                    for (PendingOperation op : valid) {
                        TableRowId conv = op.recipient;
                        // An expired operation is never queued. It is only handled by the expiry
                        // pass further down.
                        if (op.timestamp < expiryLimit) {
                            if (expired == null) {
                                expired = new ArrayList<>();
                            }
                            expired.add(op);
                            continue;
                        }
                        // Operations are grouped into one queue per recipient, keyed by the
                        // recipient row id, and a new queue is created the first time that
                        // recipient appears.
                        ConversationQueue queue = (ConversationQueue) requestScheduler.entriesByKey.get(conv);
                        if (queue == null) {
                            queue = new ConversationQueue(conv);
                            requestScheduler.entriesByKey.put(conv, queue);
                            touched.add(queue);
                            added.add(queue);
                        } else if (touched.add(queue) && requestScheduler.readyQueue.remove(queue)) {
                            added.add(queue);
                        }
                        queue.add(op);
                        changed = true;
                    }
                    requestScheduler.readyQueue.addAll(added);
                }
                // Deferred requests are resolved only when something was queued and the service
                // reports ready.
                if (changed && requestScheduler.service.ready) {
                    requestScheduler.resolveDeferred();
                    requestScheduler.rescheduleTimer();
                }
                if (expired != null) {
                    for (PendingOperation op : expired) {
                        long descriptorId = op.sourceId;
                        // A zero sourceId means there is no descriptor to mark, and only the
                        // operation row is deleted.
                        if (descriptorId != 0) {
                            QueryBuilder query = new QueryBuilder(
                                    "d.id, d.cid, d.sequenceId, d.twincodeOutbound, d.sentTo, replyTo.id, replyTo.sequenceId, replyTo.twincodeOutbound, d.descriptorType, d.creationDate, d.sendDate, d.receiveDate, d.readDate, d.updateDate, d.peerDeleteDate, d.deleteDate, d.expireTimeout, d.flags, d.content, d.value FROM descriptor AS d LEFT JOIN descriptor AS replyTo ON d.replyTo = replyTo.id"
                            );
                            query.whereEqualsLong("d.id", descriptorId);
                            Descriptor desc = requestScheduler.dispatcher.loadDescriptor(query);
                            // Only a descriptor still matching the operation and with an
                            // expireTimeout of 0 is marked. Setting expireTimeout, receiveDate and
                            // sendDate to -1 saves it as failed.
                            if (desc != null && op.isCompatible(desc) && desc.expireTimeout == 0) {
                                ConversationServiceImpl service = requestScheduler.service;
                                TableRowId recipient = op.recipient;
                                ConversationEvent conversation = service.contactStore.loadConversation(recipient.id);
                                desc.expireTimeout = -1;
                                desc.receiveDate = -1;
                                desc.sendDate = -1;
                                requestScheduler.dispatcher.save(desc);
                                // If the conversation can no longer be loaded, the descriptor is
                                // still saved, but no ERROR state with EXPIRED is sent.
                                if (conversation != null) {
                                    requestScheduler.dispatcher.updateState(
                                            desc,
                                            conversation.getId(),
                                            ReactionType.ERROR,
                                            ErrorCode.toValue(ErrorCode.EXPIRED)
                                    );
                                }
                            }
                        }
                        // The operation row is deleted whether or not a descriptor was marked.
                        requestScheduler.dispatcher.deleteOperation(op);
                    }
                }
                return;
            case 2:
                this.owner.rescheduleTimer();
                return;
            default:
                RequestScheduler scheduler = this.owner;
                // The scheduled task is cleared under the lock before the stale check and the
                // reschedule, which run outside it.
                synchronized (scheduler) {
                    scheduler.scheduledTask = null;
                }
                scheduler.checkStale();
                scheduler.rescheduleTimer();
                return;
        }
    }
}
