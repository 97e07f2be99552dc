/*
 * Runs an export as a chain of asynchronous steps kept in two bit masks: pendingFlags picks the
 * steps to run, and doneFlags marks each step as started (the lower bit of a pair) and finished
 * (the higher bit). runStateMachine starts the first pending step that has not started and returns
 * while a started step is unfinished, so the chain moves on only when runStateMachine runs again
 * after a finished bit is set, as onWorkerDone does. Lookups go through the dispatcher with
 * ExportCallback, while ExportWorker's scan and export passes run on a single-thread executor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExportExecutor extends DelayedTask {
    /**
     * Queue of (contact, peer twincode) pairs built by step 0x2000; requests are taken from the
     * end, one at a time, into currentRequest.
     */
    public final ArrayList requests;
    public final ExportListener config;
    public final HashMap resultsById;
    public final boolean withHistory;
    public boolean cancelled;
    public ExportWorker exportWorker;
    /**
     * Creation-time cutoff passed to the descriptor query and to the worker; the default
     * Long.MAX_VALUE excludes no descriptor by age.
     */
    public long limit;
    public ExecutorService executor;
    // Bit masks of the steps already started or finished and of the steps to run.
    public int doneFlags = 0, pendingFlags = 0;
    public List pendingItems, descriptors, resources;
    public Space currentItem;
    public UUID ownerId, contactId, groupId;
    public ContactUuidPair currentRequest;

    public final ArrayList exportedItems;
    /**
     * Starts as an empty array rather than null and is handed to the worker when it is created and
     * again before the export pass.
     */
    public ExportFile[] files = new ExportFile[0];
    public ExportFormat2 exportFormat;

    public ExportExecutor(TwinmeContext twinmeContext, ExportListener config, boolean withHistory, boolean collectItems) {
        super(0L, twinmeContext, "ExportExecutor");
        this.config = config;
        requests = new ArrayList<>();
        resultsById = new HashMap<>();
        limit = Long.MAX_VALUE;
        this.withHistory = withHistory;
        cancelled = false;
        if (collectItems) {
            // Bit 0x10 enables the step that copies the current space's objects into
            // exportedItems, and the list exists only in this case.
            pendingFlags |= 16;
            exportedItems = new ArrayList<>();
        } else {
            exportedItems = null;
        }
    }

    @Override
    public final void execute() {
        runStateMachine();
    }

    public final void runStateMachine() {

        // A current request goes first: its twincode is loaded once (0x4000), and every later call
        // returns until 0x8000 is set, so no other step starts meanwhile.
        if (null != currentRequest) {
            if (0 == (0x4000 & doneFlags)) {
                doneFlags |= 0x4000;
                super.dispatcher.loadTwincode(currentRequest.uuid, new ExportCallback(this, (byte) 0));
                return;
            }
            if (0 == (0x8000 & doneFlags)) {
                return;
            }
        }
        // Group step: one group by id when groupId is set, otherwise a search over all groups,
        // finished by bit 8.
        if (0 != (pendingFlags & 4)) {
            if (0 == (doneFlags & 4)) {
                doneFlags |= 4;
                if (null != groupId) {
                    super.dispatcher.getGroup(groupId, new ExportCallback(this, (byte) 1));
                } else {
                    super.dispatcher.findGroups(new ProtocolHelper((byte) 0, false), new ExportCallback(this, (byte) 2));
                }
                return;
            }
            if (0 == (8 & doneFlags)) {
                return;
            }
        }

        // Runs in a single call with no callback to wait for; when the conversation service is
        // disabled an empty list is added, so exportedItems is unchanged.
        if (0 != (pendingFlags & 0x10) && null != exportedItems && 0 == (doneFlags & 0x10)) {
            doneFlags |= 0x10;
            final ProtocolHelper filter = new ProtocolHelper(this.currentItem, (byte) 27);
            final ConversationServiceImpl service = super.dispatcher.evroren.conversationService;
            exportedItems.addAll(service.enabled ? service.storage.listObjects(
                    filter) : new ArrayList());
        }
        // Owner space lookup by ownerId, finished by 0x40.
        if (0 != (pendingFlags & 0x20)) {
            if (null != ownerId && 0 == (doneFlags & 0x20)) {
                doneFlags |= 0x20;
                super.dispatcher.getSpace(ownerId, new ExportCallback(this, (byte) 3));
                return;
            }
            if (0 == (doneFlags & 0x40)) {
                return;
            }
        }
        // Contact lookup by contactId, finished by 0x100.
        if (0 != (pendingFlags & 0x80)) {
            if (null != contactId && 0 == (doneFlags & 0x80)) {
                doneFlags |= 0x80;
                super.dispatcher.getContact(contactId, new ExportCallback(this, (byte) 4));
                return;
            }
            if (0 == (doneFlags & 0x100)) {
                return;
            }
        }
        // Contacts of currentItem, finished by 0x400; the next block searches its groups, finished
        // by 0x1000.
        if (0 != (pendingFlags & 0x200)) {
            if (0 == (doneFlags & 0x200)) {
                doneFlags |= 0x200;
                final ProtocolHelper protocolHelper = new ProtocolHelper(this.currentItem, (byte) 27);
                super.dispatcher.findContacts(protocolHelper, new ExportCallback(this, (byte) 5));
                return;
            }
            if ((0x400 & doneFlags) == 0) {
                return;
            }
        }
        if ((pendingFlags & 0x800) != 0) {
            if ((doneFlags & 0x800) == 0) {
                doneFlags |= 0x800;
                final ProtocolHelper protocolHelper = new ProtocolHelper(this.currentItem, (byte) 27);
                super.dispatcher.findGroups(protocolHelper, new ExportCallback(this, (byte) 6));
                return;
            }
            if ((doneFlags & 0x1000) == 0) {
                return;
            }
        }
        // Builds the request queue from the contacts in descriptors and the groups in resources;
        // this step has no finished bit and completes in one call.
        if ((pendingFlags & 0x2000) != 0 && (doneFlags & 0x2000) == 0) {
            doneFlags |= 0x2000;
            final ConversationServiceImpl service = super.dispatcher.evroren.conversationService;
            if (descriptors != null) {
                for (final Contact contact : (List<Contact>) descriptors) {
                    if (!contact.isValid()) {
                        continue;
                    }
                    final UUID twincodeOutboundUuid = contact.getTwincodeOutboundId();
                    final UUID twincodeInboundUuid = contact.getTwincodeInboundId();
                    // A contact without a peer, without either twincode id, or without a stored
                    // conversation adds no request.
                    if (contact.getPeer() == null || twincodeOutboundUuid == null || twincodeInboundUuid == null) {
                        continue;
                    }
                    final ConversationEvent conversation = service.storage.getExistingConversation(contact);
                    if (conversation == null) {
                        continue;
                    }
                    final long limit = this.limit;
                    final HashSet<UUID> descriptorIds;
                    if (!service.enabled) {
                        descriptorIds = null;
                    } else {
                        // Collect the distinct peer twincodes referenced by the descriptors of the conversation.
                        final QueryBuilder query = new QueryBuilder("DISTINCT twout.twincodeId FROM descriptor AS d INNER JOIN twincodeOutbound AS twout ON d.twincodeOutbound=twout.id");
                        query.whereEqualsLong("d.cid", ((BaseConversation) conversation).databaseId.id);
                        // With limit at Long.MAX_VALUE no descriptor is cut off by its creation
                        // time.
                        query.whereCreatedBefore(limit);
                        descriptorIds = new HashSet<>();
                        try (final Cursor2 cursor = (Cursor2) service.storage.database.query(query)) {
                            while (cursor.moveToNext()) {
                                final UUID descriptorId = cursor.getUUID(0);
                                if (descriptorId == null) {
                                    continue;
                                }
                                descriptorIds.add(descriptorId);
                            }
                        } catch (DatabaseException exception) {
                            // A database error goes to the storage's error handler; ids already
                            // read are kept and still queued.
                            service.storage.errorHandler.onDatabaseException(exception);
                        }
                    }
                    // A disabled conversation service leaves descriptorIds null, so the contact is
                    // skipped.
                    if (descriptorIds == null) {
                        continue;
                    }
                    for (final UUID descriptorId : descriptorIds) {
                        requests.add(new ContactUuidPair(contact, descriptorId));
                    }
                }
            }
            if (resources != null) {
                for (final ContactInfo contactInfo : (List<ContactInfo>) resources) {
                    final ConversationEvent conversation2 = service.storage.getExistingConversation(contactInfo);
                    if (!(conversation2 instanceof GroupDescriptor)) {
                        continue;
                    }
                    // Only group conversations qualify, and each member adds one request for its
                    // peer twincode.
                    for (final Object member : ((GroupDescriptor) conversation2).getMembers(2)) {
                        final ConversationImpl conversationImpl2 = (ConversationImpl) member;
                        requests.add(new ContactUuidPair(contactInfo, conversationImpl2.status.peerTwincodeId));
                    }
                }
            }
            // With no requests, both twincode bits (0xc000) are set so the first block lets later
            // steps through; otherwise they are cleared and the last request becomes current,
            // which the recursive call then loads.
            if (requests.isEmpty()) {
                doneFlags |= 0xc000;
            } else {
                doneFlags = (doneFlags & ~0xc000);
                currentRequest = (ContactUuidPair) requests.remove(requests.size() - 1);
            }
            runStateMachine();
            return;
        }
        // Space step: all spaces are fetched once (bit 1, finished by 2), then each pass takes the
        // first remaining space as currentItem.
        if (0 != (pendingFlags & 1)) {
            if (0 == (doneFlags & 1)) {
                doneFlags |= 1;
                super.dispatcher.fetchSpaces(new ExportCallback(this, (byte) 7));
                return;
            }
            if (0 == (2 & doneFlags)) {
                return;
            }
            if (pendingItems != null && !pendingItems.isEmpty()) {
                currentItem = (Space) pendingItems.remove(0);
                // Clearing 0x3fe00 (bits 0x200 through 0x20000) reruns the per-space searches, the
                // request queue, the twincode load and the scan for the new space.
                doneFlags &= ~0x3fe00;
                runStateMachine();
                return;
            }
        }
        // Scan pass: the worker is created once and reused, receives the current limit and cancel
        // state, and runs on a lazily created single-thread executor; 0x20000 is set by
        // onWorkerDone on EXPORT_WAIT.
        if (0 != (pendingFlags & 0x10000)) {
            if (0 == (0x10000 & doneFlags)) {
                doneFlags |= 0x10000;
                if (exportWorker == null) {
                    exportWorker = new ExportWorker(super.dispatcher, config, limit, files, withHistory);
                }
                exportWorker.limit = limit;
                exportWorker.setState(ExportState.EXPORT_SCANNING);
                exportWorker.cancelled = cancelled;
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.execute(new ExportTaskRunnable(this, (byte) 6));
            }
            if (0 == (0x20000 & doneFlags)) {
                return;
            }
        }
        // Export pass runs only while the worker and executor from the scan are still held,
        // passing them the current files, limit and format.
        if (0 != (pendingFlags & 0x40000) && null != exportWorker && null != executor) {
            if ((doneFlags & 0x40000) == 0) {
                doneFlags |= 0x40000;
                exportWorker.files = files;
                exportWorker.limit = limit;
                exportWorker.exportFormat = exportFormat;
                exportWorker.setState(ExportState.EXPORT_EXPORTING);
                exportWorker.cancelled = cancelled;
                executor.execute(new ExportTaskRunnable(this, (byte) 6));
            }
            // When 0x80000 is set, the executor is shut down and the worker dropped under the same
            // lock that markExecuting and getExportWorker use.
            if (0 != (0x80000 & doneFlags)) {
                synchronized (this) {
                    if (executor != null) {
                        executor.shutdown();
                        executor = null;
                    }
                    exportWorker = null;
                }
            }
        }
    }

    @Override
    public final void markExecuting() {
        // Detaches the worker and stops the executor under the lock, then sets the detached worker
        // to EXPORT_ERROR outside the lock; with no worker, no state is set.
        super.markExecuting();
        final ExportWorker exportWorker;
        synchronized (this) {
            exportWorker = this.exportWorker;
            this.exportWorker = null;
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        if (exportWorker != null) {
            exportWorker.setState(ExportState.EXPORT_ERROR);
        }
    }

    public final synchronized ExportWorker getExportWorker() {
        return this.exportWorker;
    }

    public final void reset() {
        if (null != exportedItems) {
            exportedItems.clear();
        }
        descriptors = null;
        resources = null;
        currentItem = null;
        requests.clear();
        // This turns on the space fetch (1) and the scan (0x10000) and turns off contact search
        // (0x200), group search (0x800) and request building (0x2000); clearing 0x3FE03 lets the
        // fetch and every per-space step run again.
        pendingFlags = (pendingFlags | 0x10001) & ~0x2a00;
        doneFlags &= ~0x3FE03;
        runStateMachine();
    }

    public final void startFrom(Space conversationItem) {
        if (null != exportedItems) {
            exportedItems.clear();
        }
        descriptors = null;
        resources = null;
        currentItem = conversationItem;
        requests.clear();
        // 0x12a00 adds contact search (0x200), group search (0x800), request building (0x2000) and
        // the scan (0x10000) for the given space; done bits 1 and 2 are left as they are.
        pendingFlags |= 0x12a00;
        doneFlags &= ~0x3FE00;
        runStateMachine();
    }

    /**
     * A pass of the worker ended: a finished scan sets 0x20000 and a finished export 0x80000, and
     * the steps go on on the app's executor; after an error the steps stay where they are.
     */
    public final void onWorkerDone(ExportState state) {
        final int doneBit = state == ExportState.EXPORT_WAIT ? 0x20000 : state == ExportState.EXPORT_DONE ? 0x80000 : 0;
        if (doneBit == 0) {
            return;
        }
        // The flag change and the next run happen on the dispatcher's executor, not on the calling
        // thread.
        super.dispatcher.executor.execute(() -> {
            doneFlags |= doneBit;
            runStateMachine();
        });
    }
}
